/*
 * Provides the shared base for SUSI configuration objects: the instance filters gathered from the
 * children during afterInitCS later decide in filterData whether transaction data matches this
 * object. afterInitCS must run before filterData, because filterData throws while the filter list
 * is still null. The active flag is read once from the "active" attribute and then cached. Cache
 * calls go to a per-object SusiCacheObject, and file lookups go to the SusiCfg obtained by casting
 * getCS().
 */
package com.lanbelor.susi.core;

import com.google.gwt.core.shared.GwtIncompatible;
import com.google.gwt.user.client.rpc.GwtTransient;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.susi.core.filter.SusiBaseInstanceFilter;
import com.lanbelor.susi.core.filter.SusiCOBFilter;
import com.lanbelor.susi.core.filter.SusiCOBFilterImpl;
import com.lanbelor.susi.core.filter.SusiInstanceFilter;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.translog.log.msg.STL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A SUSI base implementation.<br>
 * <br>
 * See extended interface {@link SusiObject}.<br>
 */
public abstract class SusiObjectImpl extends CI implements SusiObject {

	private static final long serialVersionUID = 1471702769306008040L;

	/**
	 * The filter gets this object at construction; since the field is transient, Java
	 * deserialization leaves it null in the restored copy.
	 */
	@GwtTransient
	protected transient SusiCOBFilter filter = new SusiCOBFilterImpl(this);

	/**
	 * Lazily read from attribute "active"
	 */
	private Boolean active = null;

	/**
	 * Instance filters collected from the children in {@link #afterInitCS()}
	 */
	@GwtTransient
	@GwtIncompatible("Class 'SusiInstanceFilter' contains GWT-Incompatible code")
	private ArrayList<SusiInstanceFilter> instanceDataFilter = null;

	@GwtTransient
	@GwtIncompatible("Class 'SusiCacheObject' contains GWT-Incompatible code")
	private SusiCacheObject cacheObj = new SusiCacheObjectImpl();

	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
	public void afterInitCS( ) throws CodeSystemException {

		// The iterator is built over this object's children together with the selector
		// SusiBaseInstanceFilter.fitlerInstanceFilter, and every element it yields becomes an
		// instance filter.
		IteratorCOB<SusiInstanceFilter> it = new IteratorCOBImpl<SusiInstanceFilter>( SusiBaseInstanceFilter.fitlerInstanceFilter , this.getChilds()) {
		};

		// A new list replaces any earlier one, so a repeated afterInitCS rebuilds the filters
		// instead of appending duplicates; list order is iteration order, which filterData keeps.
		instanceDataFilter = new ArrayList<>();
		for ( SusiInstanceFilter f : it )
			instanceDataFilter.add( f );

		// The filter list is filled before the superclass step runs.
		super.afterInitCS();
	}// afterInitCS
	
	
	/**
	 * <b>WARNING:</b> NOT GWT compatible !<br>
	 * 
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Class 'SusiCfg' contains GWT-Incompatible code")
	public SusiCfg susiCfg( ) { return (SusiCfg) getCS(); }


	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Class 'SusiObject' contains GWT-Incompatible code")
	public SusiObject susiCfgObj( ) { return (SusiObject) getCS(); }

	
	/**
	 * Runs all instance data filters collected in {@link #afterInitCS()}, returns false if inactive or any filter does not match
	 */
	@Override
	@GwtIncompatible("Class 'STL' and 'SusiTransactionData' contains GWT-Incompatible code")
	public boolean filterData( SusiTransactionData data, STL l ) throws CodeSystemException {

		// Everything is caught as Throwable, so callers only ever see a CodeSystemException,
		// including for runtime errors raised inside a filter.
		try {
			// A null argument becomes an empty transaction data object, so filters never receive
			// null.
			if ( data == null )
				data = new SusiTransactionDataImpl() {
				};
			
			// Inactivity is checked before the null-list check, so an inactive object returns
			// false even when afterInitCS was never called.
			if( active() == false ) {
				// Checking the level first avoids building the message string when debug is off.
				if ( l.shouldLog().debug() )
					l.debug("filterData - Object :" + getKey() + ", is NOT active, return FALSE" );

				return false;
			}
			
			if ( instanceDataFilter == null )
				throw new CodeSystemException("instanceDataFilter is null for susiObject:" + this.getClass().getName()+"/"+getKey() + " , afterInitCS of SusiObjectImpl not called ?");

			// Filters run in list order and the first false ends the loop; with filters A, B, C
			// where B returns false, C is never called and the result is false.
			for (SusiInstanceFilter f : instanceDataFilter ) {
				
				if ( l.shouldLog().trace() )
					l.trace("call filter :" + f.getClass().getName() );

				
				if( f.filter( data, this, l ) == false  ) {
					if ( l.shouldLog().debug() )
						l.debug("filterData - Object :" + getKey() + ", does NOT match, filter :" + SUtil.classNameFromClass(f.getClass())+", returned FALSE" );
					
					return false;
				} else if ( l.shouldLog().trace() )
					l.trace("filterData - Object :" + getKey() + ", does match, filter :" + SUtil.classNameFromClass(f.getClass())+", returned TRUE" );
			}
			
			if ( l.shouldLog().debug() )
				l.debug("filterData - Object :" + getKey() + " does match" );			
			
			// Reached only when every filter passed, which includes the case of an empty filter
			// list.
			return true;
			
		}catch( Throwable e) {

			// An existing CodeSystemException is rethrown unchanged, so its message is not wrapped
			// twice.
			if( e instanceof CodeSystemException )
				throw (CodeSystemException) e;
			
			
			// Any other Throwable, including Errors, becomes the cause of a new
			// CodeSystemException.
			throw new CodeSystemException(e);
		}

	}// filterData


	/**
	 * 
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	public SusiCOBFilter filter() { return filter; }

	
	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	public boolean active() {
		// The attribute is read only on the first call, using true as the default value; later
		// changes to the attribute are not seen, because the Boolean stays cached.
		if( active == null )
			active = getAttrValBool( "active" , true );

		return active;
	}
	

	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Class 'SusiObject' contains GWT-Incompatible code")
	public SusiObject parentObject() { return (SusiObject) getParent(); }

	
	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code")
	public Object getCachedObject(String key, SusiCacheObjectHandler cacheHandler) throws Exception {
		// The four cache methods delegate to this instance's own cache, so entries are not shared
		// between objects.
		return cacheObj.getCachedObject( key, cacheHandler);
	}

	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code")
	public Object removeCachedObject(String key) {
		return cacheObj.removeCachedObject( key);
	}

	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code")
	public void storeCachedObject(String key, Object obj) {
		cacheObj.storeCachedObject( key, obj);
	}

	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Contains class 'SusiCacheObject', which has GWT-Incompatible code")
	public Object getCachedObject(String keyBase) {
		return cacheObj.getCachedObject( keyBase);
	}

	
	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	public File cfgFileCore(String path) { return susiCfg().cfgFileCore(path); }

	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	public File dataFileCore(String path) { return susiCfg().dataFileCore(path); }
	
	
	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Class 'File' cannot be emulated by GWT")
	public File wrkFileCore(String path) { return susiCfg().wrkFileCore(path); }
	
	
	/**
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	@GwtIncompatible("Class 'SusiInstanceFilter' contains GWT-Incompatible code")
	public List<SusiInstanceFilter> instanceDataFilter( ) { return instanceDataFilter; }

}// SusiObjectImpl
