/*
 * Resolves a link to a configured Domain once during afterInitCS and hands it out through
 * domain().
 */
package com.lanbelor.susi.core.resource.domain;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBMatcher;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.List;

public class DomainLink extends SusiResourceImpl {

	private static final long	serialVersionUID	= 1L;

	private Domain						domain;

	@Override
	public final void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		// The "domain" attribute, or the value when that is absent, is "id" or "key/id". For
		// example, "A/B" needs exactly one object with key A and then looks up B inside it, while
		// "A/B/C" is rejected.
		String[] path = getAttrVal("domain", getValue()).split("/");
		if (path.length > 2) throw new CodeSystemException("DomainLink support only one /");

		CodeObject domains = null;
		if (path.length == 1) {
			domains = getCS().getCINotNull("Domains");
		} else {
			List<CodeObject> childs = new COBMatcher("*", "key=" + path[0]).getMatchingChilds(getCS());
			if (childs.size() == 0) throw new CodeSystemException("Domains not found with path:" + String.join("/", path));
			if (childs.size() > 1) throw new CodeSystemException("multiple Domains not found with path:" + String.join("/", path));
			domains = childs.get(0);
		}
		// The last path segment is always the domain id.
		domain = (Domain) domains.getCINotNull(path[path.length - 1]);
	}

	public Domain domain() {
		return domain;
	}

}
