package com.lanbelor.susi.core;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.filter.SusiCOBFilter;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLFacBase;
import com.lanbelor.valueset.model.interfaces.SchemeSetSystem;

import java.io.File;

/**
 * This interface defined the core SUSI code system. In Addition the static {@code ElementName} is defined and can be used to reference the code system via {@code SusiCfg.ElementName}.
 *
 * The interface is adding methods to access various static classes and file locations like the tst directory, main configuration directory, main data directory, and main working directory.
 * It is also providing functions returning File objects for relative paths of configuration files, of files in the data directory and of files in the working directory.
 *
 */
public interface SusiCfg extends SchemeSetSystem {

    /**
     * The static String value of SusiCfg used to address the code system via {@code SusiCfg.ElementName}.
     */
   String ElementName = "SusiCfg";

    /**
     * The static String value of the ServiceList configuration element used to reference a list of services in config files.
     */
   String Tag_ServiceList = "ServiceList";

    /**
     * This function returns the SusiCOBFilter.
     *
     * @return the COB filter configured for the running code system.
     * @throws CodeSystemException is thrown is something is wrong with the filter configuration.
     */
   SusiCOBFilter filter() throws CodeSystemException;

    /**
     * This function returns the STLFactory that creates instances of the STL.
     *
     * @return the factory used to generate an STL.
     */
   @GwtIncompatible("Class 'STL' cannot be emulated by GWT")
   STLFacBase<STL> stlFac();

    /**
     * @return true if the code system is loaded during production mode.
     */
   boolean isProduction();

    /**
     * Returns the location of the test data configuration files
     *
     * @return an String with the path and directory for test data
     */
   String testDataDir();

    /**
     * Returns the location of the main configuration files
     *
     * @return an String with the path and directory for the main cfg files
     */
   String mainCfgDir();

    /**
     * Returns the location of the main or shared data files
     *
     * @return an String with the path and directory for the main data files
     */
   String mainDataDir();

    /**
     * Returns the location of the main working directory
     *
     * @return an String with the path and directory for main working directory
     */
   String mainWrkDir();

    /**
     * This function returns a File object referencing a file in the main cfg directory.
     *
     * @param fileName the relative path of the file
     * @return a file object for this file
     */
   @GwtIncompatible("Class 'File' cannot be emulated by GWT")
   File cfgFileCore(String fileName);

    /**
     * This function returns a File object referencing a file in the main data directory.
     *
     * @param fileName the relative path of the file
     * @return a file object for this file
     */
   @GwtIncompatible("Class 'File' cannot be emulated by GWT")
   File dataFileCore(String fileName);

    /**
     * This function returns a File object referencing a file in the main working or runtime directory.
     *
     * @param fileName the relative path of the file
     * @return a file object for this file
     */
   @GwtIncompatible("Class 'File' cannot be emulated by GWT")
   File wrkFileCore(String fileName);

    /**
     * Undeploys the code system.
     */
   @GwtIncompatible("Class 'DeploymentListener' cannot be emulated by GWT")
   void undeploy();

}
