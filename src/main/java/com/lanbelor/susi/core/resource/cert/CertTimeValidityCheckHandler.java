/*
 * Checks the validity periods of the certificates in every key store and trust store configuration
 * known to the configuration system. Each check goes to SusiUtil.checkCertifcateTime with warn and
 * alert thresholds read from the handler's attributes. The two store lists are looked up on the
 * first execute and then kept in fields, so stores added later are not seen by this instance. A
 * per-run set skips stores and certificates already checked. Any failure is wrapped in an
 * SException carrying the handler's hierarchy info.
 */
package com.lanbelor.susi.core.resource.cert;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.config.interfaces.security.KeyStoreCfg;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.SusiUtil;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CertTimeValidityCheckHandler 
	extends SusiHandlerExecutionCallBack<DaemonTransactionInstance> {

	/**
	 * Null until the first execute fills it; after that it is never reloaded.
	 */
	private List<KeyStoreCfg> ksList = null;
	private List<TrustStoreCfg> tsList = null;
	
	@Override
	public HandlerTerminationCondition execute(DaemonTransactionInstance trans) throws SException {
		// strings like either 60.days 3.weeks
		String certWarnTime = handler().getAttrVal("certValidityTimeWarn", "1.month");
		// The defaults give a one-month warn window and a one-week alert window. The strings are
		// passed unchanged to SusiUtil.checkCertifcateTime.
		String certAlertTime = handler().getAttrVal("certValidityTimeAlert", "1.week");
			
		trans.stl().info("start to check validity time of key and trust stores with warnTime :" + certWarnTime + " and alertTime :" + certAlertTime);
		
		// The list is assigned before the lookup. If findObjects throws, the field keeps an empty
		// list, so later runs skip the lookup and check no key stores.
		if (ksList == null) {
			ksList = new ArrayList<>();
			try {
				handler().getCS().findObjects(new COBIteratorFilterClass(KeyStoreCfg.class), ksList, false);
			} catch (Exception e) {
				throw new SException(SExceptionInfo.UnexpectedError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
			}		
		}
		
		if (tsList == null) {
			tsList = new ArrayList<>();
			try {
				handler().getCS().findObjects(new COBIteratorFilterClass(TrustStoreCfg.class), tsList, false);
			} catch (Exception e) {
				throw new SException(SExceptionInfo.UnexpectedError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
			}		
		}
		
		trans.stl().debug("having '" + ksList.size() + "' keyStores and '" + tsList.size() + "' trustStores to check");
		
		
		// Holds store config objects, alias certificate objects and certificate serial numbers.
		// Chain and trusted certificates are matched by serial number, so one appearing in several
		// stores is checked once per run.
		Set<Object> checked = new HashSet<>();
		
		for(KeyStoreCfg cfg : ksList) {
			if (checked.contains(cfg)) {
				trans.stl().trace("already checked - do not check again :" + ((CodeObject) cfg).buildCfgHierarchyInfo());
				continue;
			} else {
				checked.add(cfg);
			}
			trans.stl().debug("start to check :" + ((CodeObject) cfg).buildCfgHierarchyInfo());
			try {
				if (cfg.keyStoreAliasCertificate() != null) {
					checked.add(cfg.keyStoreAliasCertificate());
					SusiUtil.checkCertifcateTime(cfg.keyStoreAliasCertificate(), trans.stl(), (CodeObject) cfg, certWarnTime, certAlertTime);
				}
			} catch (Exception e) {
				throw new SException(SExceptionInfo.UnexpectedError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
			}
			
			for (X509Certificate cert : cfg.keystoreAliasCertificateChain()) {
				if (checked.contains(cert.getSerialNumber())) {
					trans.stl().trace("already checked - do not check again :" + cert.getSubjectDN());
					continue;
				} else {
					checked.add(cert.getSerialNumber());
				}

				try {
					// One failing check ends the whole run by exception, leaving the remaining
					// stores unchecked until the next execution.
					SusiUtil.checkCertifcateTime(cert, trans.stl(), (CodeObject) cfg, certWarnTime, certAlertTime);
				} catch (Exception e) {
					throw new SException(SExceptionInfo.UnexpectedError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
				}
			}
		}			
		
		
		
		// Trust stores share the checked set with key stores, so a serial already seen in a key
		// store chain is skipped here.
		for (TrustStoreCfg cfg : tsList) {
			
			if (checked.contains(cfg)) {
				trans.stl().trace("already checked - do not check again :" + ((CodeObject) cfg).buildCfgHierarchyInfo());
				continue;
			} else {
				checked.add(cfg);
			}
			trans.stl().debug("start to check :" + ((CodeObject) cfg).buildCfgHierarchyInfo());
							
			try {
				if (cfg.trustStoreAliasCertificate() != null) {
					checked.add(cfg.trustStoreAliasCertificate());
					SusiUtil.checkCertifcateTime(cfg.trustStoreAliasCertificate(), trans.stl(), (CodeObject) cfg, certWarnTime, certAlertTime);
				}
			} catch (Exception e) {
				throw new SException(SExceptionInfo.UnexpectedError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
			}

			// Trusted certificates are checked before the alias chain, with the same serial-number
			// skipping.
			for (X509Certificate cert : cfg.trustedCertificates()) {
				if (checked.contains(cert.getSerialNumber())) {
					trans.stl().trace("already checked - do not check again :" + cert.getSubjectDN());
					continue;
				} else {
					checked.add(cert.getSerialNumber());
				}

				try {
					SusiUtil.checkCertifcateTime(cert, trans.stl(), (CodeObject) cfg, certWarnTime, certAlertTime);
				} catch (Exception e) {
					throw new SException(SExceptionInfo.UnexpectedError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
				}
			}
			
			for (X509Certificate cert : cfg.trustStoreAliasCertificateChain()) {
				if (checked.contains(cert.getSerialNumber())) {
					trans.stl().trace("already checked - do not check again :" + cert.getSubjectDN());
					continue;
				} else {
					checked.add(cert.getSerialNumber());
				}

				try {
					SusiUtil.checkCertifcateTime(cert, trans.stl(), (CodeObject) cfg, certWarnTime, certAlertTime);
				} catch (Exception e) {
					throw new SException(SExceptionInfo.UnexpectedError, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
				}
			}
		}

		// Certificates that are expiring or expired do not change this result; only an exception
		// stops the run.
		return HandlerTerminationCondition.CONTINUE;
	}
}
