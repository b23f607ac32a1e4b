/*
 * Binds an address entry form: a nested summary binding, several EditText inputs including a
 * LocationEditText, two TextInputLayouts, an AddressTagLayout, a SwitchCompat with a recipient
 * section, and two TextViews used as actions. inflate inflates the layout and hands its root to
 * bind. bind resolves seventeen ids in field order and builds the nested summary binding from the
 * view under address_summary. It passes the root twice to the constructor, once as rootView and
 * once as llMainLayout, so getRoot() and llMainLayout return the same object.
 */
package com.Bralenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import com.Bralenor.customviews.AddressTagLayout;
import com.Bralenor.customviews.LocationEditText;
import com.dominos.bd.R;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of layout/layout_find_store_address_form.xml, written by hand in the generated shape; the form itself is llMainLayout. */
public final class LayoutFindStoreAddressFormBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding over the view found under address_summary. Per its bind, that view must be a
   * LinearLayout holding summary_address, location_sub_title and tv_change_address_location_btn,
   * or binding the whole form fails.
   */
  @NonNull
  public final LayoutFindStoreAddressSummaryBinding addressSummary;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final EditText etBuilding;

  /**
   * Typed as the custom LocationEditText, so the view under et_location must be that class or a
   * subclass; a plain EditText there throws ClassCastException in bind.
   */
  @NonNull
  public final LocationEditText etLocation;

  @NonNull
  public final EditText etLandmark;

  /**
   * inputLayoutName and etName are looked up independently from the root, and nothing checks that
   * the EditText actually sits inside this TextInputLayout; the same holds for the contact pair.
   */
  @NonNull
  public final TextInputLayout inputLayoutName;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextInputLayout inputLayoutContact;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final AddressTagLayout addressTagLayout;

  @NonNull
  public final TextView orderForSomeoneElseText;

  @NonNull
  public final SwitchCompat orderSomeoneElseToggle;

  /**
   * Found by its own id like every other view; its visibility is left as the layout declares it,
   * since bind sets no state.
   */
  @NonNull
  public final LinearLayout recipientInfoLl;

  @NonNull
  public final EditText etRecipientName;

  @NonNull
  public final EditText etRecipientNumber;

  /**
   * The field name and its id differ: bind reads tv_save_address_btn, so renaming either side
   * requires keeping that lookup in step.
   */
  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView cancelButton;

  /**
   * Never looked up by id: bind passes the root view itself here, so this field and getRoot()
   * always refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout llMainLayout;

  /**
   * Stores references without checks; bind's null checks and casts are what guarantee each
   * NonNull.
   */
  private LayoutFindStoreAddressFormBinding(@NonNull LinearLayout rootView, @NonNull LayoutFindStoreAddressSummaryBinding addressSummary, @NonNull LinearLayout loginLayout, @NonNull EditText etBuilding, @NonNull LocationEditText etLocation, @NonNull EditText etLandmark, @NonNull TextInputLayout inputLayoutName, @NonNull EditText etName, @NonNull TextInputLayout inputLayoutContact, @NonNull EditText etContact, @NonNull AddressTagLayout addressTagLayout, @NonNull TextView orderForSomeoneElseText, @NonNull SwitchCompat orderSomeoneElseToggle, @NonNull LinearLayout recipientInfoLl, @NonNull EditText etRecipientName, @NonNull EditText etRecipientNumber, @NonNull TextView saveButton, @NonNull TextView cancelButton, @NonNull LinearLayout llMainLayout) {
    this.rootView = rootView;
    this.addressSummary = addressSummary;
    this.loginLayout = loginLayout;
    this.etBuilding = etBuilding;
    this.etLocation = etLocation;
    this.etLandmark = etLandmark;
    this.inputLayoutName = inputLayoutName;
    this.etName = etName;
    this.inputLayoutContact = inputLayoutContact;
    this.etContact = etContact;
    this.addressTagLayout = addressTagLayout;
    this.orderForSomeoneElseText = orderForSomeoneElseText;
    this.orderSomeoneElseToggle = orderSomeoneElseToggle;
    this.recipientInfoLl = recipientInfoLl;
    this.etRecipientName = etRecipientName;
    this.etRecipientNumber = etRecipientNumber;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.llMainLayout = llMainLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFindStoreAddressFormBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes produce no layout params until the root
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFindStoreAddressFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the form root rather than the parent, which
    // bind needs for its lookups and its cast.
    View root = inflater.inflate(R.layout.layout_find_store_address_form, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException after
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws when a view the binding names is missing from the layout. */
  @NonNull
  public static LayoutFindStoreAddressFormBinding bind(@NonNull View rootView) {
    // The summary is bound first; its nested bind can throw with an id from the summary layout
    // before any form field is checked.
    View addressSummaryView = rootView.findViewById(R.id.address_summary);
    if (addressSummaryView == null) throw new NullPointerException("Missing required view with ID: address_summary");
    LayoutFindStoreAddressSummaryBinding addressSummary = LayoutFindStoreAddressSummaryBinding.bind(addressSummaryView);
    LinearLayout loginLayout = rootView.findViewById(R.id.login_layout);
    if (loginLayout == null) throw new NullPointerException("Missing required view with ID: login_layout");
    EditText etBuilding = rootView.findViewById(R.id.et_building);
    if (etBuilding == null) throw new NullPointerException("Missing required view with ID: et_building");
    LocationEditText etLocation = rootView.findViewById(R.id.et_location);
    if (etLocation == null) throw new NullPointerException("Missing required view with ID: et_location");
    EditText etLandmark = rootView.findViewById(R.id.et_landmark);
    if (etLandmark == null) throw new NullPointerException("Missing required view with ID: et_landmark");
    TextInputLayout inputLayoutName = rootView.findViewById(R.id.input_layout_name);
    if (inputLayoutName == null) throw new NullPointerException("Missing required view with ID: input_layout_name");
    EditText etName = rootView.findViewById(R.id.et_name);
    if (etName == null) throw new NullPointerException("Missing required view with ID: et_name");
    TextInputLayout inputLayoutContact = rootView.findViewById(R.id.input_layout_contact);
    if (inputLayoutContact == null) throw new NullPointerException("Missing required view with ID: input_layout_contact");
    EditText etContact = rootView.findViewById(R.id.et_contact);
    if (etContact == null) throw new NullPointerException("Missing required view with ID: et_contact");
    AddressTagLayout addressTagLayout = rootView.findViewById(R.id.address_tag_layout);
    if (addressTagLayout == null) throw new NullPointerException("Missing required view with ID: address_tag_layout");
    TextView orderForSomeoneElseText = rootView.findViewById(R.id.order_for_someone_else_text);
    if (orderForSomeoneElseText == null) throw new NullPointerException("Missing required view with ID: order_for_someone_else_text");
    SwitchCompat orderSomeoneElseToggle = rootView.findViewById(R.id.order_someone_else_toggle);
    if (orderSomeoneElseToggle == null) throw new NullPointerException("Missing required view with ID: order_someone_else_toggle");
    LinearLayout recipientInfoLl = rootView.findViewById(R.id.recipient_info_ll);
    if (recipientInfoLl == null) throw new NullPointerException("Missing required view with ID: recipient_info_ll");
    EditText etRecipientName = rootView.findViewById(R.id.et_recipient_name);
    if (etRecipientName == null) throw new NullPointerException("Missing required view with ID: et_recipient_name");
    EditText etRecipientNumber = rootView.findViewById(R.id.et_recipient_number);
    if (etRecipientNumber == null) throw new NullPointerException("Missing required view with ID: et_recipient_number");
    TextView saveButton = rootView.findViewById(R.id.tv_save_address_btn);
    if (saveButton == null) throw new NullPointerException("Missing required view with ID: tv_save_address_btn");
    TextView cancelButton = rootView.findViewById(R.id.cancel_button);
    if (cancelButton == null) throw new NullPointerException("Missing required view with ID: cancel_button");
    // The same cast root fills both the first and last constructor slots, which is how
    // llMainLayout gets its value.
    return new LayoutFindStoreAddressFormBinding((LinearLayout) rootView, addressSummary, loginLayout, etBuilding, etLocation, etLandmark, inputLayoutName, etName, inputLayoutContact, etContact, addressTagLayout, orderForSomeoneElseText, orderSomeoneElseToggle, recipientInfoLl, etRecipientName, etRecipientNumber, saveButton, cancelButton, (LinearLayout) rootView);
  }
}
