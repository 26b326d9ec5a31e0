/*
 * Gives one SusiObject, passed to the constructor, a set of queries over the configuration objects
 * it holds. The list methods wrap `cob.getChilds()` in iterators with shared static type filters,
 * sometimes paired with an attribute filter. Key lookups go through `cob.getCI`, except
 * `findObject`, which also searches nested child COBs depth-first. The `resolveHierarchical`
 * variants delegate to `cob`. SSL configs are first sought among the children, then resolved
 * upward by building a new instance on each parent, and found results are cached on `cob` under
 * keys prefixed `CERT_`.
 */
package com.lanbelor.susi.core.filter;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.codesystem.exception.CodeSystemMultipleItemsFoundException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBFilter;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.UDPE;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.susi.core.SusiCacheObjectHandler;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.resource.cert.SSLConfigImpl;
import com.lanbelor.susi.core.resource.domain.DomainImpl;
import com.lanbelor.susi.core.resource.domain.DomainsImpl;
import com.lanbelor.susi.core.resource.endpoint.EndpointImpl;
import com.lanbelor.susi.core.resource.endpoint.EndpointsImpl;
import com.lanbelor.susi.core.resource.endpoint.TCPEImpl;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.susi.core.service.SusiBaseService;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The only state is the wrapped object, so an instance costs little to create; SSL resolution
 * builds a new one for each parent level it climbs.
 */
@SuppressWarnings("unchecked")
public class SusiCOBFilterImpl implements SusiCOBFilter
{
  /**
   * A shared filter that accepts only SusiService children; `serviceList` uses it alone or as the
   * first of two filters.
   */
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public static final COBIteratorFilter COBItFilterService = new COBIteratorFilter()
  {
    @Override
    public boolean matches(CodeObject c)
    {
      return c instanceof SusiService;
    }
  };

  /**
   * A shared filter that accepts only SusiBaseService children, used by `serviceBaseList`.
   */
  @GwtIncompatible("Class 'SusiBaseService' contains GWT-Incompatible code")
  public static final COBIteratorFilter COBItFilterServiceBase = new COBIteratorFilter()
  {
    @Override
    public boolean matches(CodeObject c)
    {
      return c instanceof SusiBaseService;
    }
  };

  /**
   * Applies the same instanceof SusiObject test as `COBItFilterObject`; `susiObjList` uses this
   * one and `objectList` uses the other.
   */
  public static final COBIteratorFilter COBItFilterSusiObj = new COBIteratorFilter()
  {
    @Override
    public boolean matches(CodeObject c)
    {
      return c instanceof SusiObject;
    }
  };

  /**
   * A shared filter that accepts only SusiResource children, used by `resourceList` and by
   * `resource` lookups that list instead of fetching by key.
   */
  public static final COBIteratorFilter COBItFilterResource = new COBIteratorFilter()
  {
    @Override
    public boolean matches(CodeObject c)
    {
      return c instanceof SusiResource;
    }
  };

  /**
   * A shared filter that accepts only SusiTransaction children.
   */
  @GwtIncompatible("Class 'SusiTransaction' contains GWT-Incompatible code")
  public static final COBIteratorFilter COBItFilterTransaction = new COBIteratorFilter()
  {
    @Override
    public boolean matches(CodeObject c)
    {
      return c instanceof SusiTransaction;
    }
  };
  /**
   * A shared filter that accepts only SusiHandler children.
   */
  @GwtIncompatible("Class 'SusiHandler' contains GWT-Incompatible code")
  public static final COBIteratorFilter COBItFilterHandler = new COBIteratorFilter()
  {
    @Override
    public boolean matches(CodeObject c)
    {
      return c instanceof SusiHandler;
    }
  };
  /**
   * A shared filter that accepts only SusiObject children, used by `objectList`.
   */
  public static final COBIteratorFilter COBItFilterObject = new COBIteratorFilter()
  {
    @Override
    public boolean matches(CodeObject c)
    {
      return c instanceof SusiObject;
    }
  };

  /** the attribute rules of {@link ServiceIteratorFilterAttribute} for objects of any kind; the type filter beside it picks the kind */
  private static COBIteratorFilter attributeFilter(String attribute, String value, boolean useRegEx, boolean onlyActive)
  {
    // A new anonymous instance is built on every call, so each list call gets its own attribute,
    // value, regex and active settings.
    return new ServiceIteratorFilterAttribute(attribute, value, useRegEx, onlyActive)
    {
      @Override
      public boolean matches(CodeObject c)
      {
        // Every candidate goes straight to `match(c)`, the attribute test itself; the type filter
        // in the same array decides which kind of object is wanted.
        return match(c);
      }
    };
  }

  /**
   * The object whose children are listed and looked up, and whose cache holds resolved SSL
   * configs; it is set once in the constructor and not reassigned in this class.
   */
  private SusiObject cob;

  public SusiCOBFilterImpl(SusiObject cob)
  {
    this.cob = cob;
  }

  @Override
  public final IteratorCOB<SusiObject> objectList() throws CodeSystemException
  {
    // The trailing braces create an anonymous subclass of IteratorCOBImpl, the same pattern every
    // list method uses. Only the objects returned by `cob.getChilds()` are tested; nested objects
    // are reached through `findObject` instead.
    return new IteratorCOBImpl<SusiObject>(SusiCOBFilterImpl.COBItFilterObject, cob.getChilds())
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiHandler' contains GWT-Incompatible code")
  public final IteratorCOB<SusiHandler> handlerList() throws CodeSystemException
  {
    return new IteratorCOBImpl<SusiHandler>(SusiCOBFilterImpl.COBItFilterHandler, cob.getChilds())
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiHandler' contains GWT-Incompatible code")
  public final IteratorCOB<SusiHandler> handlerList(String attribute, String value, boolean useRegEx, boolean onlyActive) throws CodeSystemException
  {
    // Two filters go in one array with the type filter first; `attributeFilter` supplies the
    // attribute rules, since handlers are not services.
    return new IteratorCOBImpl<SusiHandler>(cob.getChilds(),
        new COBIteratorFilter[] { SusiCOBFilterImpl.COBItFilterHandler, attributeFilter(attribute, value, useRegEx, onlyActive) })
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiTransaction' contains GWT-Incompatible code")
  public final IteratorCOB<SusiTransaction> transactionList() throws CodeSystemException
  {
    return new IteratorCOBImpl<SusiTransaction>(SusiCOBFilterImpl.COBItFilterTransaction, cob.getChilds())
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiTransaction' contains GWT-Incompatible code")
  public final IteratorCOB<SusiTransaction> transactionList(String attribute, String value, boolean useRegEx, boolean onlyActive) throws CodeSystemException
  {
    // Built the same way as the filtered handler list, with the transaction type filter paired
    // with `attributeFilter`.
    return new IteratorCOBImpl<SusiTransaction>(cob.getChilds(),
        new COBIteratorFilter[] { SusiCOBFilterImpl.COBItFilterTransaction, attributeFilter(attribute, value, useRegEx, onlyActive) })
    {
    };
  }

  @Override
  public final IteratorCOB<SusiResource> resourceList() throws CodeSystemException
  {
    return new IteratorCOBImpl<SusiResource>(SusiCOBFilterImpl.COBItFilterResource, cob.getChilds())
    {
    };
  }

  @Override
  public final IteratorCOB<SusiResource> resourceList(String attribute, String value, boolean useRegEx, boolean onlyActive) throws CodeSystemException
  {
    // Resources use ResourceIteratorFilterAttribute directly instead of the service attribute
    // filter used for the other kinds.
    return new IteratorCOBImpl<SusiResource>(cob.getChilds(),
        new COBIteratorFilter[] { SusiCOBFilterImpl.COBItFilterResource, new ResourceIteratorFilterAttribute(attribute, value, useRegEx, onlyActive) })
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final IteratorCOB<SusiService> serviceList() throws CodeSystemException
  {
    return new IteratorCOBImpl<SusiService>(SusiCOBFilterImpl.COBItFilterService, cob.getChilds())
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiBaseService' contains GWT-Incompatible code")
  public final IteratorCOB<SusiBaseService> serviceBaseList() throws CodeSystemException
  {
    return new IteratorCOBImpl<SusiBaseService>(SusiCOBFilterImpl.COBItFilterServiceBase, cob.getChilds())
    {
    };
  }

  @Override
  public final IteratorCOB<SusiObject> susiObjList() throws CodeSystemException
  {
    return new IteratorCOBImpl<SusiObject>(SusiCOBFilterImpl.COBItFilterSusiObj, cob.getChilds())
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final IteratorCOB<SusiService> serviceList(STLType type, boolean onlyActive) throws CodeSystemException
  {
    // Matches the attribute named "type" against `type.name()` with regex off, so a constant named
    // FOO selects only services whose type attribute is exactly FOO. A null type throws
    // NullPointerException before any filtering.
    return new IteratorCOBImpl<SusiService>(cob.getChilds(),
        new COBIteratorFilter[] { SusiCOBFilterImpl.COBItFilterService, new ServiceIteratorFilterAttribute("type", type.name(), false, onlyActive) })
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final IteratorCOB<SusiService> serviceList(STLActor actor, boolean onlyActive) throws CodeSystemException
  {
    // Same as the type variant, but compares the "actor" attribute with `actor.name()`.
    return new IteratorCOBImpl<SusiService>(cob.getChilds(),
        new COBIteratorFilter[] { SusiCOBFilterImpl.COBItFilterService, new ServiceIteratorFilterAttribute("actor", actor.name(), false, onlyActive) })
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final IteratorCOB<SusiService> serviceList(STLDevice device, boolean onlyActive) throws CodeSystemException
  {
    // Same as the type variant, but compares the "device" attribute with `device.name()`.
    return new IteratorCOBImpl<SusiService>(cob.getChilds(),
        new COBIteratorFilter[] { SusiCOBFilterImpl.COBItFilterService, new ServiceIteratorFilterAttribute("device", device.name(), false, onlyActive) })
    {
    };
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final IteratorCOB<SusiService> serviceList(String attribute, String value, boolean useRegEx, boolean onlyActive) throws CodeSystemException
  {
    return new IteratorCOBImpl<SusiService>(cob.getChilds(),
        new COBIteratorFilter[] { SusiCOBFilterImpl.COBItFilterService, new ServiceIteratorFilterAttribute(attribute, value, useRegEx, onlyActive) })
    {
    };
  }

  @Override
  public final SusiResource resource(String instanceKey) throws CodeSystemException
  {
    // Passes true for errorIfNull, so a missing key throws instead of returning null.
    return resource(instanceKey, true);
  }

  @Override
  public final boolean resourceExists(String instanceKey) throws CodeSystemException
  {
    // Passes false for errorIfNull, so an absent key yields false rather than an exception.
    return resource(instanceKey, false) != null;
  }

  @Override
  public final SusiResource resource(String instanceKey, boolean errorIfNull) throws CodeSystemException
  {
    // The object under the key is cast to SusiResource, so a child of another type under that key
    // raises ClassCastException here.
    SusiResource cs = (SusiResource) cob.getCI(instanceKey);
    // Throws only when the key is missing and the caller asked for an error; the message names the
    // key and the hierarchy from `buildCfgHierarchyInfo`.
    if (cs == null && errorIfNull)
      throw new CodeSystemException("SusiResource with name :" + instanceKey + ", NOT FOUND in COB :" + cob.buildCfgHierarchyInfo());
    return cs;
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final SusiService service(String instanceKey) throws CodeSystemException
  {
    return service(instanceKey, true);
  }

  @Override
  @GwtIncompatible("Class 'SusiBaseService' contains GWT-Incompatible code")
  public final SusiBaseService serviceBase(String instanceKey) throws CodeSystemException
  {
    return serviceBase(instanceKey, true);
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final boolean serviceExists(String instanceKey) throws CodeSystemException
  {
    return service(instanceKey, false) != null;
  }

  @Override
  @GwtIncompatible("Class 'SusiService' contains GWT-Incompatible code")
  public final SusiService service(String instanceKey, boolean errorIfNull) throws CodeSystemException
  {
    // Looks the key up only with `cob.getCI`, unlike `serviceBase`, which searches nested objects;
    // a non-service under the key fails the cast.
    SusiService cs = (SusiService) cob.getCI(instanceKey);
    if (cs == null && errorIfNull)
      throw new CodeSystemException("SusiCoreService with name :" + instanceKey + ", NOT FOUND in COB :" + cob.buildCfgHierarchyInfo());
    return cs;
  }

  @Override
  @GwtIncompatible("Class 'SusiBaseService' contains GWT-Incompatible code")
  public final SusiBaseService serviceBase(String instanceKey, boolean errorIfNull) throws CodeSystemException
  {
    // A base service (a thread pool) only runs nested in a Service, so it is searched below the children too.
    SusiBaseService cs = (SusiBaseService) findObject(instanceKey, false);
    // Because `findObject` is called with mandatory false, a miss comes back as null, and this
    // method decides whether to throw.
    if (cs == null && errorIfNull)
      throw new CodeSystemException("SusiCoreService with name :" + instanceKey + ", NOT FOUND in COB :" + cob.buildCfgHierarchyInfo());
    return cs;
  }

  @Override
  @GwtIncompatible("Class 'SusiCachedObject' contains GWT-Incompatible code")
  public final WSE wsEndoint4Url(String url) throws CodeSystemException
  {
    // The URL cache is a SusiObject stored under "WSECache" on the object returned by
    // `susiCfgObj()`, not on `cob` itself; `wseEndpoint4Url` does the same lookup.
    SusiObject urlCache = (SusiObject) cob.susiCfgObj().getCachedObject("WSECache");
    // A missing cache returns null rather than raising an error, just as an unknown URL does.
    if (urlCache == null) return null;
    return (WSE) urlCache.getCachedObject(url);
  }

  @GwtIncompatible("???")
  @Override
  public final WSEImpl wsEndoint(String instanceKey) throws CodeSystemException
  {
    // Uses the throwing lookup, so a missing key raises CodeSystemException, while the TCP and UDP
    // variants below return null.
    return (WSEImpl) resource(instanceKey);
  }

  @GwtIncompatible("???")
  @Override
  public final TCPEImpl tcpEndpoint(String instanceKey) throws CodeSystemException
  {
    // Passes false for errorIfNull, so a missing key returns null; a resource of another class
    // under the key raises ClassCastException.
    return (TCPEImpl) resource(instanceKey, false);
  }

  @GwtIncompatible("???")
  @Override
  public final UDPE udpEndpoint(String instanceKey) throws CodeSystemException
  {
    return (UDPE) resource(instanceKey, false);
  }

  @GwtIncompatible("???")
  @Override
  public final EndpointImpl endpoint(String instanceKey) throws CodeSystemException
  {
    // Throws when the key is missing, because `resource(instanceKey)` passes errorIfNull true.
    return (EndpointImpl) resource(instanceKey);
  }

  @GwtIncompatible("???")
  @Override
  public final EndpointsImpl endpoints(String instanceKey) throws CodeSystemException
  {
    return (EndpointsImpl) resource(instanceKey);
  }

  @Override
  public final DomainsImpl domainsNN(String instanceKey) throws CodeSystemException
  {
    // The NN variant: missing keys throw, whereas `domains` lets the caller choose.
    return (DomainsImpl) resource(instanceKey);
  }

  @Override
  public final DomainsImpl domains(String instanceKey, boolean errorIfNull) throws CodeSystemException
  {
    return (DomainsImpl) resource(instanceKey, errorIfNull);
  }

  @Override
  public final Domain domain(String instanceKey) throws CodeSystemException
  {
    // Casts to DomainImpl and returns it through the Domain interface.
    return (DomainImpl) resource(instanceKey);
  }

  @Override
  @GwtIncompatible("Class 'SusiCachedObject' contains GWT-Incompatible code")
  public final WSE wseEndpoint4Url(String url) throws CodeSystemException
  {
    SusiObject susiCfg = cob.susiCfgObj();
    SusiObject wseCache = (SusiObject) susiCfg.getCachedObject("WSECache");
    if (wseCache == null) return null;
    return (WSE) wseCache.getCachedObject(url);
  }

  @Override
  @GwtIncompatible("Class 'SSLConfig' contains GWT-Incompatible code")
  public final SSLConfig resolveSSLConfig(String certificateCfgKey) throws CodeSystemException
  {
    // The cache is keyed "CERT_" plus the config key on this object. The read and the resolution
    // run without a lock; only the store below is synchronized on `cob`.
    SSLConfig cfg = (SSLConfig) cob.getCachedObject("CERT_" + certificateCfgKey);
    if (cfg == null)
    {
      // On a miss, resolution climbs through the parents, and each level's `resolveSSLConfig`
      // caches what it returns. A config found among the grandparent's children ends up cached on
      // the grandparent, the parent and this object.
      cfg = resovleSSLConfigInt(certificateCfgKey);
      if (cfg != null) synchronized (cob)
      {
        cob.storeCachedObject("CERT_" + certificateCfgKey, cfg);
      }
    }
    return cfg;
  }

  @Override
  @GwtIncompatible("Class 'SSLConfig' contains GWT-Incompatible code")
  public final SSLConfig resolveSSLConfig(final SSLConfigType type) throws CodeSystemException
  {
    // The handler computes the value for a cache key; it ignores its key argument and resolves
    // with the type captured from the enclosing call.
    SusiCacheObjectHandler scoh = new SusiCacheObjectHandler()
    {

      @Override
      public SSLConfig getObject4Chache(String key) throws Exception
      {
        return resovleSSLConfigInt(type);
      }
    };
    try
    {
      // The key is "CERT_" plus the type's string form, the same prefix the string variant uses. A
      // config key equal to that string would share the same cache entry.
      String cacheKey = "CERT_" + type;
      return (SSLConfig) cob.getCachedObject(cacheKey, scoh);
    }
    catch(Exception e)
    {
      // Any failure, including a CodeSystemException from resolution, is wrapped in a new
      // CodeSystemException.
      throw new CodeSystemException(e);
    }
  }

  @GwtIncompatible("Class 'SSLConfig' contains GWT-Incompatible code")
  private SSLConfig resovleSSLConfigInt(String certificateCfgKey) throws CodeSystemException
  {
    // Fetches the key with errorIfNull false, so a miss at this level continues to the parent
    // instead of throwing.
    SusiResource cfg = resource(certificateCfgKey, false);
    // The existence check uses `getParent()`, but the next level is built from `parentObject()`;
    // its `resolveSSLConfig` checks that level's own cache before searching.
    if (cfg == null && cob.getParent() != null) return new SusiCOBFilterImpl(cob.parentObject()).resolveSSLConfig(certificateCfgKey);
    // Reached only on the topmost object, which has no parent; the exception passes back down
    // through every level to the first caller.
    if (cfg == null) throw new CodeSystemException("CertificateCfg with name :" + certificateCfgKey + ", NOT FOUND in any parent");
    // A resource under the key that is not an SSLConfig raises ClassCastException.
    return (SSLConfig) cfg;
  }

  @GwtIncompatible("Class 'SSLConfig' contains GWT-Incompatible code")
  @SuppressWarnings({
    "unchecked",
    "rawtypes"
  })
  private SSLConfig resovleSSLConfigInt(final SSLConfigType type) throws CodeSystemException
  {
    // The raw IteratorCOBFilter is given an inline filter that accepts children that are SSLConfig
    // and report the requested type.
    IteratorCOB<SSLConfigImpl> it = new IteratorCOBFilter(new COBIteratorFilter()
    {
      @Override
      public boolean matches(CodeObject c)
      {
        if (c instanceof SSLConfig && ((SSLConfig) c).hasSSLConfigType(type)) return true;
        return false;
      }
    }, cob.getChilds());
    // Only the first matching child is taken; the code relies on `next()` returning null when no
    // child matches.
    SSLConfig cfg = it.next();
    // Unlike the string variant, this one climbs only while the parent is a SusiObject, and at the
    // top it returns null instead of throwing.
    if (cfg == null && cob.getParent() != null && cob.getParent() instanceof SusiObject) return new SusiCOBFilterImpl(cob.parentObject()).resolveSSLConfig(type);
    return cfg;
  }

  @Override
  public final CodeObject resolveHierarchical(String key) throws CodeSystemException
  {
    // Resolution rules belong entirely to `cob.resolveHierarchical`; this wrapper adds nothing.
    return cob.resolveHierarchical(key);
  }

  @Override
  public final CodeObject resolveHierarchical(String... keys) throws CodeSystemException
  {
    CodeObject c;
    // Keys are tried in order and the first non-null result wins. For keys ("a", "b") where only
    // "b" resolves, b's object is returned; an empty array returns null.
    for (String key : keys)
    {
      c = cob.resolveHierarchical(key);
      if (c != null) return c;
    }
    return null;
  }

  @Override
  public final CodeObject resolveHierarchicalNN(String key) throws CodeSystemException
  {
    CodeObject c = cob.resolveHierarchical(key);
    // The NN variant turns a null result into CodeSystemException, naming the key and where the
    // search started.
    if (c == null) throw new CodeSystemException("NO COB with key '" + key + "' found with resolveHierarchicalNN starting from:" + cob.buildCfgHierarchyInfo());
    return c;
  }

  @GwtIncompatible("???")
  @Override
  public final CodeObject resolveHierarchicalNN(String... keys) throws CodeSystemException
  {
    CodeObject c = resolveHierarchical(keys);
    // Throws only when none of the keys resolved; `SUtil.array2Str` renders the keys in the
    // message.
    if (c == null) throw new CodeSystemException(
        "NO COB with keys '" + SUtil.array2Str(keys) + "' found with resolveHierarchicalNN starting from:" + cob.buildCfgHierarchyInfo());
    return c;
  }

  @Override
  public final CodeObject resolveHierarchical(COBIteratorFilter filter) throws CodeSystemException
  {
    return cob.resolveHierarchical(filter);
  }

  @Override
  public final CodeObject resolveHierarchicalNN(COBIteratorFilter filter) throws CodeSystemException
  {
    CodeObject c = cob.resolveHierarchical(filter);
    // The filter's `toString()` stands in for the key in the error message.
    if (c == null) throw new CodeSystemException("NO COB with key '" + filter.toString() + "' found with resolveHierarchicalNN starting from:" + cob.buildCfgHierarchyInfo());
    return c;
  }

  @Override
  public final CodeObject resolveHierarchicalByElemName(String elemName) throws CodeSystemException
  {
    return cob.resolveHierarchicalByElemName(elemName);
  }

  @Override
  public final Domains resolveDomains(String key) throws CodeSystemException
  {
    // A found object that is not a Domains raises ClassCastException; a miss returns null.
    return (Domains) resolveHierarchical(key);
  }

  @Override
  public final CodeObject findObject(String key, boolean mandatory) throws CodeSystemException
  {
    // Searches `cob` and all nested child COBs; a miss throws CodeSystemItemNotFoundException only
    // if mandatory is set.
    CodeObject o = findObjectWithKey(cob, key);
    if (mandatory && o == null) throw new CodeSystemItemNotFoundException("SusiObject with key :" + key + ", not found");
    return o;
  }

  // Depth-first search for the key in the given object and all its child COBs
  private CodeObject findObjectWithKey(CodeObject cob, String key) throws CodeSystemException
  {
    // The current object's own entries are checked before any child. Because the search is
    // depth-first, a deep match in an earlier child still beats a shallow one in a later child:
    // with children A and B, a key held by A's grandchild and by B itself returns A's grandchild.
    CodeObject obj = cob.getCI(key);
    if (obj != null) return obj;
    // A null child list ends the branch, like a leaf; each element is cast to COB before
    // recursing.
    ArrayList<?> childs = cob.getChildCOBs();
    if (childs != null)
    {
      for (Object c : childs)
      {
        CodeObject o = findObjectWithKey((COB) c, key);
        if (o != null) return o;
      }
    }
    return null;
  }

  @Override
  public final CodeObject findObject(COBIteratorFilter filter, boolean mandatory, boolean unique) throws CodeSystemException
  {
    ArrayList<SusiObject> list = new ArrayList<SusiObject>();
    // The search stops after the first hit unless unique is set, so the uniqueness check below
    // sees every match.
    findObjects(filter, cob, list, !unique);
    // No match returns null, or throws CodeSystemItemNotFoundException naming the filter's class
    // when mandatory.
    if (list.size() == 0)
    {
      if (mandatory) throw new CodeSystemItemNotFoundException("NO SusiObject found with filter :" + filter.getClass().getName());
      return null;
    }
    // With unique set, more than one hit throws; otherwise the first collected object is returned.
    if (unique && list.size() > 1) throw new CodeSystemException("Multiple results found with filter :" + filter.getClass().getName());
    return list.get(0);
  }

  @Override
  public final ArrayList<CodeObject> findObjects(COBIteratorFilter filter) throws CodeSystemException
  {
    ArrayList<CodeObject> list = new ArrayList<CodeObject>();
    // stopIfFound is false, so every match under `cob`, inclusive, is collected.
    findObjects(filter, cob, list, false);
    return list;
  }

  @SuppressWarnings("rawtypes")
  private void findObjects(COBIteratorFilter filter, CodeObject cob, List list, boolean stopIfFound) throws CodeSystemException
  {
    // The parameter hides the field of the same name; the search itself is done by the passed
    // object's `findObjects`.
    cob.findObjects(filter, list, stopIfFound);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public CodeObject singleChildObject(final Class<?> c, boolean mandatory) throws CodeSystemException
  {
    // The raw Class cast lets a `Class<?>` be passed to the class-based IteratorCOBImpl
    // constructor over the children.
    Iterator<CodeObject> it = new IteratorCOBImpl<CodeObject>((Class) c, cob.getChilds())
    {
    };
    CodeObject obj = it.next();
    // Reading a second element detects duplicates. This check comes before the mandatory test, so
    // two matches throw CodeSystemMultipleItemsFoundException even when mandatory is false.
    if (it.next() != null) throw new CodeSystemMultipleItemsFoundException("Multiple CodeObject found with class '" + c.getName() + "' in COB :" + cob.buildCfgHierarchyInfo());
    // With no match and mandatory false, null is returned.
    if (mandatory)
      if (obj == null) throw new CodeSystemItemNotFoundException("NO CodeObject found with class '" + c.getName() + "' in COB :" + cob.buildCfgHierarchyInfo());
    return obj;
  }

  
  @GwtIncompatible("???")
  @Override
  public Communities communities() throws CodeSystemException
  {
    // Searches depth-first for the literal key "Communities" and throws if it is absent; an object
    // of another type under that key raises ClassCastException.
    return (Communities) findObject("Communities", true);
  }

  @GwtIncompatible("???")
  @Override
  public Communities communities(String cumminitiesKey) throws CodeSystemException
  {
    // Same depth-first, mandatory search as above, but with the caller's key.
    return (Communities) findObject(cumminitiesKey, true);
  }
}
