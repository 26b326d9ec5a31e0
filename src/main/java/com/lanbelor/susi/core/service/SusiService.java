package com.lanbelor.susi.core.service;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.stack.HandlerStackRegistry;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLFacBase;
import com.lanbelor.translog.log.obj.STLAction;

import java.io.File;
import java.util.List;

/**
 * <p>
 * Every SusiObject, which implements the {@link SusiService} is a service, which has a particular behavior,
 * e.g. provides data, receives data or executes actions.
 *
 */

public interface SusiService extends SusiBaseService
{
    /**
     * @return the factory for creating a new transaction logging instance ({@link STL}) suitable for the current logging implementation
     */
    @GwtIncompatible("Class 'STLFacBase' contains GWT-Incompatible code")
    STLFacBase<?> stlFac();

    // ==========================================================================
    // public <> methods
    // ==========================================================================
    
    /*
     * ==========================================================================
     * extended configuration settings
     * ==========================================================================
     */
    
    /**
     * the currently internal state of the service
     *
     *  @return the current internal state of the service
     */
    @Override
    @GwtIncompatible("Implementing class contains GWT-Incompatible code")
    ServiceRunningStatus status();

    /**
     * indicator, if the service is started
     * <p>
     * Note: This has nothing to do with db entries!
     *
     * @return flag, indicating, if the service is started
     */
    @Override
    @GwtIncompatible("Implementing class contains GWT-Incompatible code")
    boolean started();

    /*
     * ==========================================================================
     * functions
     * ==========================================================================
     */

    /**
     * this is an unique location description (used for the stl)
     *
     * @return the service location
     */
    @Override
    @GwtIncompatible("Implementing class contains GWT-Incompatible code")
    String location();

    /**
     * the {@link STL} for the given processing action
     *
     * @param action the currently executed action
     * @return the new transaction logging instance
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    STL stlInstance(STLAction action);
    
    /**
     * the {@link STL} for the given processing action
     *
     * @param sendingHost initial host sending the request
     * @param sendingAET initial sending AET
     * @param action the currently executed action
     * @return the new transaction logging instance
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    STL stlInstance(String sendingHost, String sendingAET, STLAction action);

    /*
     * ==========================================================================
     * code system
     * ==========================================================================
     */

    /**
     * parent service
     *
     * @return parent service (or null, in case that none is available)
     */
    @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
    SusiService parentService();

    /**
     * this function will handle any exception with regard to the current service and a particular transaction
     *
     * @param transIF the transaction instance whose exceptions are handled
     * @param singleThreaded flag, indicating single threaded processing
     * @return the definition of the handling
     * @throws SException SException in case that a transformation of the exception into an {@link SException} is not possible
     */
    @GwtIncompatible("Class 'SusiTransactionInstance' contains GWT-Incompatible code")
    HandlerTerminationCondition handleExceptions(SusiTransactionInstance transIF, boolean singleThreaded) throws SException;

    /**
     * Start the main service.
     * @param stl transaction log
     * @throws Exception any exception indicating failure
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    void startMainService(STL stl) throws Exception;


    /**
     * Stop the main service.
     * @param stl transaction log
     * @param ready wait till every running process/transaction is finished
     * @throws Exception any exception indicating failure
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    void stopMainService(STL stl, boolean ready) throws Exception;


    /**
     * Stop the main service.
     * @param stl transaction log
     * @throws Exception any exception indicating failure
     */
    @GwtIncompatible("Class 'STL' contains GWT-Incompatible code")
    void stopMainService(STL stl) throws Exception;

    /**
     * @return flag, indicating, if this is a main service
     */
    @Override
    @GwtIncompatible("Implementing class contains GWT-Incompatible code")
    boolean isMainService();

     /**
     * list all matching (configuration wide) services which have a particular attribute with the value
     *
     * @param queryAttrName name of the queried attribute
     * @param queryAttrVal desired value of the attribute
     * @return all service, which have at the particular attribute the desired value
     * @throws CodeSystemException
     *             in case en error occurs during filtering the services
     */
    @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
    List<SusiService> matchingChildServices(String queryAttrName, String queryAttrVal) throws CodeSystemException;

    /**
     * this method should be used for filtering transactions out of the current service type for a particular handler stack definition
     *
     * @param stackType the handler stack type
     * @return the list of possible references for the given type
     */
    @GwtIncompatible("Class 'SusiTransaction' contains GWT-Incompatible code")
    List<SusiTransaction> transactionsForStack(HandlerStackRegistry.HandlerStack stackType);

    /*
     * ==========================================================================
     * file access within particular service area
     * ==========================================================================
     */

    /**
     * the calculated device configuration file based on the master configuration
     * file path set on startup and the relative filename
     *
     * @param devFileName
     *            that should be located in the device config directory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File cfgFileDevice(String devFileName);

    /**
     * the calculated actor configuration file based on the master configuration
     * file path set on startup and the relative filename
     *
     * @param actFileName
     *            that should be located in the actor config directory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File cfgFileActor(String actFileName);

    /**
     * the calculated service configuration file based on the master configuration
     * file path set on startup and the relative filename
     *
     * @param servFileName
     *            that should be located in the service config directory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File cfgFileService(String servFileName);

    /**
     * the calculated device config memory based on the master configuration file
     * path set on startup and the relative dirname
     *
     * @param fileName
     *            that should be located in the device config memory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File dataFileDevice(String fileName);

    /**
     * the calculated actor config memory based on the master configuration file
     * path set on startup and the relative dirname
     *
     * @param fileName
     *            that should be located in the actor config memory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File dataFileActor(String fileName);

    /**
     * the calculated service config memory based on the master configuration file
     * path set on startup and the relative dirname
     *
     * @param fileName
     *            that should be located in the service config memory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File dataFileService(String fileName);

    /**
     * the calculated device config working directory based on the master configuration file
     * path set on startup and the relative dirname
     *
     * @param fileName
     *            that should be located in the device config working directory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File wrkFileDevice(String fileName);

    /**
     * the calculated actor config working directory based on the master configuration file
     * path set on startup and the relative dirname
     *
     * @param fileName
     *            that should be located in the actor config working directory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File wrkFileActor(String fileName);

    /**
     * the calculated service config working directory based on the master configuration file
     * path set on startup and the relative dirname
     *
     * @param fileName
     *            that should be located in the service config working directory
     * @return the resolved file reference
     */
    @GwtIncompatible("Class 'File' cannot be emulated by GWT")
    File wrkFileService(String fileName);

    /*
     * ==========================================================================
     * class identifier
     * ==========================================================================
     */

    /**
     * indicates, if the service is an instance of the given class
     * <p>
     * Note that either interface and class could be used to compare against
     *
     * @param clazz
     *            the interface or class to check agains
     * @return the instance itself, in case of failure, a {@link SException} is
     *         thrown!
     * @throws SException
     *             in case that the service is not of the given one
     */
    @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
    SusiService isInstanceOf(Class<?> clazz) throws SException;
}
