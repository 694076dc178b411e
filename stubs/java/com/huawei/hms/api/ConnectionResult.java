// Stand-in for the HMS SDK: the result a failed connection reports.
package com.huawei.hms.api;

public class ConnectionResult {
}
