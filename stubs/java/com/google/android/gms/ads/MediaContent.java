// Stand-in for Google Mobile Ads' media content: the test ad's plain media.
package com.google.android.gms.ads;

public class MediaContent {
}
