/*
 * Copies values resolved from the transaction data into the transaction log as tagged values.
 * classLoaded collects the ValueResolverBase children once; execute resolves each per transaction
 * and stores it under the tag named by its stlKey attribute, as a string value, a list value, or,
 * for the PID key, through addPatID.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.obj.ListValue;
import com.lanbelor.translog.log.obj.STLTag;
import com.lanbelor.translog.log.obj.STLTagType;
import com.lanbelor.translog.log.obj.StringValue;

import java.util.List;

public class STLAddIndexValueHandler extends SusiHandlerExecutionCallBack<SusiTransactionInstance> {

	private List<ValueResolverBase<?>> resolver;
	
	@Override
	public void classLoaded() throws CodeSystemException {
		
		super.classLoaded();
		// Resolvers are collected once and reused for every transaction; each is read for stlKey,
		// which execute later uses as the tag key.
		resolver = new IteratorCOBImpl<ValueResolverBase<?>>(ValueResolverBase.class,handler().getChilds()).getList();
        for (ValueResolverBase<?> r:resolver){
        	r.getAttrValNotNull("stlKey");
        }
	}
	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public HandlerTerminationCondition execute(SusiTransactionInstance trans) throws SException {
					
		if (resolver == null || resolver.size() == 0){
			trans.stl().notice("NO ValueResolverBase configured for :" + handler().buildCfgHierarchyInfo());
			return HandlerTerminationCondition.CONTINUE;
		}
		
		// isList, default false, chooses resolveValueList over resolveValue; null results are
		// skipped.
		for (ValueResolverBase<?> r:resolver){
			boolean isList = r.getAttrValBool("isList", false);
			
			Object value = null;
			if (isList){
				value = r.resolveValueList(trans.data(),null, trans.stl());
			}else{
				value = r.resolveValue(trans.data(),null, trans.stl());				
			}

			if (value != null){
				String key = r.getAttrVal("stlKey");
				
				// A key already in STLTag's key map reuses that tag; otherwise a METADATA tag is
				// built from the resolver's display name and the key.
				STLTag<?> tag = (STLTag) STLTag.getMapkeys().get(key);
				
				if (tag == null){
					tag = new STLTag(STLTagType.METADATA,r.getDisplay(),key);
				}
				
				boolean analyzing = r.getAttrValBool("analyzing",false);
				
				if (isList){
					List<String> list = (List<String>)value;
					// PID entries go through addPatID one by one; the tag and analyzing flag only
					// reach the debug message there.
					if (key.equals("PID")){
						for (String v : list){
							trans.stl().addPatID(v);		
							trans.stl().debug("add stl PID value with tag :" + tag.key() + ", analyzing:" + analyzing + " - with value :" + v);
						}
					}else{
						ListValue<String> sv = new ListValue((STLTag) tag,list);
						sv.setAnalyzing(analyzing);
						trans.stl().debug("add stl list value with tag :" + tag.key() + ", analyzing:" + analyzing + " - with value :" + list);
						trans.stl().addValue(sv);
					}
				}else{
					// Non-list results must be Strings, as this cast requires.
					StringValue sv = new StringValue((STLTag) tag,(String)value);
					sv.setAnalyzing(analyzing);		
					trans.stl().debug("add stl string value with tag :" + tag.key() + ", analyzing:" + analyzing + " - with value :" + value);
					trans.stl().addValue(sv);
				}	
			}
		}		
		return HandlerTerminationCondition.CONTINUE;
	}

}
