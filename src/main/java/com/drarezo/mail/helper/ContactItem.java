package com.drarezo.mail.helper;

import java.io.Serializable;
import java.util.List;

/**
 * A contact and the addresses it has.
 */
public class ContactItem implements Serializable {
    public String displayName;
    public List<String> emailAddresses;
}
