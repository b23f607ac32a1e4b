package com.Bralenor.Controllers;

/**
 * Address requests. The offers code only names this class (as a log tag); its requests join with
 * the address screens.
 */
public class AddressController {
}
