/*
 * Account contract exposing a UUID, plus a description and an email that can both be changed.
 */
package com.drarezo.mail;

public  interface Account2 {
    String getUuid();
    String getDescription();
    String getEmail();

    void setDescription(String description);
    void setEmail(String email);

}
