/*
 * Stand-in for Stanfy enroscar's com.stanfy.serverapi.response.ResponseData: a small replacement
 * written for this project. It carries no data here.
 */
package com.stanfy.serverapi.response;

import java.io.Serializable;

/**
 * Additional data of a server response, passed along with errors.
 */
public class ResponseData implements Serializable {

    private static final long serialVersionUID = 1L;
}
