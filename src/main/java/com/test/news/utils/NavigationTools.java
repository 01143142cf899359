/*
 * Builds an Intent that opens a destination in whichever of two map apps is installed. It holds
 * one eagerly created instance with no state. openMapNavigation tests the packages in a fixed
 * order with isInstallPackage and hands the coordinates to the matching URI builder. The second
 * builder first converts them from BD-09 to GCJ-02 with bdToGaoDe. Callers get null when neither
 * app is present.
 */
package com.test.news.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.test.news.application.AppApplication;

import java.net.URISyntaxException;

public class NavigationTools {

    private static NavigationTools ourInstance = new NavigationTools();

    public static NavigationTools getInstance() {
        return ourInstance;
    }

    private NavigationTools() {
    }

    /**
     * 判断手机是否安装软件
     */
    private boolean isInstallPackage(String packageName){
        // Asks the package manager, which the manifest's queries let see the map apps.
        try {
            AppApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only path that returns false.
            return false;
        }
    }

    private Intent openBaiduMap(double lon, double lat, String title, String describle) throws URISyntaxException {
        // Latitude goes before longitude, and the place name is percent-encoded so spaces or an
        // ampersand cannot break the query.
        String url = "intent://map/direction?" +
                "destination=latlng:" + lat + "," + lon + "|name:" + Uri.encode(describle) +
                "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        // Parses the URI text into an Intent; malformed text throws URISyntaxException to the
        // caller.
        return Intent.getIntent(url);
    }

    private Intent openGaoDeMap(double lon, double lat, String title, String describle) throws URISyntaxException {
        // Arguments go as (lat, lon) to match bdToGaoDe's parameter order, and the result comes
        // back as [lon, lat].
        double[] gd_lat_lon = bdToGaoDe(lat, lon);

        String url = "androidamap://viewMap?sourceApplication=XX" +
                "&poiname=" + Uri.encode(describle) +
                "&lat=" + gd_lat_lon[1] +
                "&lon=" + gd_lat_lon[0] +
                "&dev=0";
        return Intent.getIntent(url);
    }

    public Intent openMapNavigation(double lon, double lat, String title, String describle) throws URISyntaxException {
        // Stays null when neither package is installed; when both are, the package checked first
        // wins.
        Intent intent = null;

        /**
         * 判断手机是否安装地图
         */
        if (isInstallPackage("com.baidu.BaiduMap")) {
            intent = openBaiduMap(lon, lat, title, describle);
        } else if (isInstallPackage("com.autonavi.minimap")) {
            intent = openGaoDeMap(lon, lat, title, describle);
        }

        return intent;

    }


    /**
     *
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换算法 将 BD-09 坐标转换成GCJ-02 坐标
     */

    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        // Example: BD-09 lon 116.4065, lat 39.916 first shifts to x 116.4, y 39.91, then the small
        // sine and cosine terms adjust the radius and angle before converting back.
        final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double gd_lat_lon[] = new double[2];
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        // Index 0 is GCJ-02 longitude, index 1 latitude.
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标
     * @param gd_lon 高德-经度
     * @param gd_lat 高德-纬度
     */

    private double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double bd_lat_lon[] = new double[2];
        double x = gd_lon, y = gd_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }
}
