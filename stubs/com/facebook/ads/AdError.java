// Stand-in for the Facebook Audience Network SDK: ads never fill, so no error is ever reported.
package com.facebook.ads;

public class AdError {
}
