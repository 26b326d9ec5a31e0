/*
 * Supplies fixed build details to the ReleaseInfo base class: each getter returns a static
 * constant, so every instance reports the same values. Its main method hands the class object to
 * JReleaseInfoViewer to display them.
 */
package com.lanbelor.releaseinfo.ssusicore;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {


    // properties of class ReleaseInfo
    private static Date buildDate = new Date(1572431900012L);
    /**
     * Returns the shared static Date itself rather than a new one on each call.
     */
    public Date getBuildDate(){
        return buildDate;
    }


    private static String project = "SSusiCore";
    public String getProject(){
        return project;
    }

    private static String buildTimeStamp = "2019-10-30T10:36:03Z";
    public String getBuildTimeStamp(){
        return buildTimeStamp;
    }

    private static String copyright = "Example Vendor GmbH.";
    public String getCopyright(){
        return copyright;
    }

    private static String mail = "office@example-vendor.example";
    public String getMail(){
        return mail;
    }

    /**
     * The version string is returned exactly as written, suffix included.
     */
    private static String version = "5.4.0-SNAPSHOT";
    public String getVersion(){
        return version;
    }

    private static String company = "Example Vendor GmbH.";
    public String getCompany(){
        return company;
    }

    private static String buildHost = "jenkins-slave 10.10.8.71";
    public String getBuildHost(){
        return buildHost;
    }

    private static String buildNumber = "1524";
    public String getBuildNumber(){
        return buildNumber;
    }

    private static String home = "http://www.example-vendor.example";
    public String getHome(){
        return home;
    }

    /**
     * Passing "-t" as the first argument selects the text output of showText. No arguments, or any
     * other first argument, selects showInfo. Both branches build the viewer from the class
     * object, not from an instance.
     */
    public static void main(String args[]) throws Exception {

        if(args.length == 0 || !args[0].equals("-t")){
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }else{
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
            
        }
    }

}
