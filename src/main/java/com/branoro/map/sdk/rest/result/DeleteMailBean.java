/*
 * Request body for delMailData, naming the mail account by its address.
 */
package com.branoro.map.sdk.rest.result;

public class DeleteMailBean {
    public String emailAddr;/**电邮地址(邮箱)*/
}
