package com.tencent.lbssearch.httpresponse;

/**
 * Stand-in for the Tencent search service (a geocoding web service that can't be had here): the
 * base of every answer the service gives.
 */
public class BaseObject {
}
