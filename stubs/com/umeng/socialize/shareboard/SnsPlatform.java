// Stand-in for Umeng social's SnsPlatform: the share board's entry for a platform (the app reads
// nothing from it).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
