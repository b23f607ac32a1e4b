package com.Bralenor.models.cart;

import java.io.Serializable;

/** The colours of the tip header's gradient ("#RRGGBB"). */
public class TipGradiant implements Serializable {
    public String startColor;
    public String endColor;
}
