/*
 * Instantiates a ReleaseInfo subclass through its no-argument constructor and renders its project,
 * version, build and contact fields as newline-separated text. showText prints that text to
 * standard out, and showInfo shows it in an information dialog titled with project and version.
 * Both rebuild the text from the same instance on each call.
 */
package com.lanbelor.releaseinfo.ssusicore;

import com.lanbelor.releaseinfo.ReleaseInfo;

import javax.swing.JOptionPane;

/**
 * Shows the release info of a ReleaseInfo class, as text on standard out or in a window.
 */
public class JReleaseInfoViewer {

    private final ReleaseInfo info;

    /**
     * The class needs an accessible no-argument constructor; otherwise the reflective exception
     * reaches the caller.
     */
    public JReleaseInfoViewer(Class<? extends ReleaseInfo> releaseInfoClass) throws ReflectiveOperationException {
        info = releaseInfoClass.getDeclaredConstructor().newInstance();
    }

    public void showText() {
        System.out.print(text());
    }

    /** needs a display */
    public void showInfo() {
        // A null parent centres the dialog on the screen, and the call blocks until the dialog is
        // dismissed; on a headless JVM Swing throws HeadlessException.
        JOptionPane.showMessageDialog(null, text(), info.getProject() + " " + info.getVersion(), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Every line ends with a newline, the last included, so showText adds no line break of its
     * own; a null value appears as the word null.
     */
    private String text() {
        return "Project: " + info.getProject() + "\n"
                + "Version: " + info.getVersion() + "\n"
                + "Build number: " + info.getBuildNumber() + "\n"
                + "Build time stamp: " + info.getBuildTimeStamp() + "\n"
                + "Build date: " + info.getBuildDate() + "\n"
                + "Build host: " + info.getBuildHost() + "\n"
                + "Company: " + info.getCompany() + "\n"
                + "Copyright: " + info.getCopyright() + "\n"
                + "Mail: " + info.getMail() + "\n"
                + "Home: " + info.getHome() + "\n";
    }
}
