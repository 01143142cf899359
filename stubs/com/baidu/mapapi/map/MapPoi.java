// Stand-in for the Baidu map SDK's MapPoi: a tapped point of interest (the app reads nothing from it).
package com.baidu.mapapi.map;

public class MapPoi {
}
