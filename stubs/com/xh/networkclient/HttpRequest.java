/* Stand-in for the maker's network client (com.xh.networkclient), which no registry serves: written from its callers in this project. */
package com.xh.networkclient;

public class HttpRequest {
    public enum RequestMethod { GET, POST, PUT, DELETE }
}
