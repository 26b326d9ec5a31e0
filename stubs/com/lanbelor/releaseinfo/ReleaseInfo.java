/* Replacement (stand-in written for this project) of the maker's release-info library: the build
 * metadata a product's release info class supplies. */
package com.lanbelor.releaseinfo;

import java.util.Date;

public abstract class ReleaseInfo {

	public abstract Date getBuildDate();

	public abstract String getProject();

	public abstract String getBuildTimeStamp();

	public abstract String getCopyright();

	public abstract String getMail();

	public abstract String getVersion();

	public abstract String getCompany();

	public abstract String getBuildHost();

	public abstract String getBuildNumber();

	public abstract String getHome();
}
