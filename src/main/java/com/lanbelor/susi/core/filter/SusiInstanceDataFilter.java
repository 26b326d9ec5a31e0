/*
 * Picks out, from a list of candidate children, the ones whose own filterData check accepts the
 * given transaction data, returning either a single unique match or every match. The typed
 * wrappers differ only in the element label, which appears in trace and error text, and in how a
 * miss is handled. Each child is cast to both SusiFilterObject and CodeObject, so the list must
 * hold objects of both kinds.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.exception.MultipleResourcesFound;
import com.lanbelor.susi.core.exception.NoMatchingResourceFound;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

public class SusiInstanceDataFilter<A extends SusiFilterObject>
{

  public final A uniqueResource(ArrayList<?> childs, SusiTransactionData data, STL msg, boolean stopOnMatch)
      throws CodeSystemException
  {
    // Passing true for errorOnNoneFound makes a miss throw NoMatchingResourceFound instead of
    // returning null.
    return objectForDataFilter(childs, data, "Resource", msg, true, stopOnMatch);
  }

  public final A uniqueService(List<?> childs, SusiTransactionData data, STL msg, boolean stopOnMatch)
      throws CodeSystemException
  {
    return objectForDataFilter(childs, data, "Service", msg, true, stopOnMatch);
  }

  public final A uniqueTransaction(List<?> childs, SusiTransactionData data, STL msg, boolean errorIfNotFound, boolean stopOnMatch)
      throws CodeSystemException
  {
    // Unlike the resource and service lookups, the caller decides whether a miss throws or yields
    // null.
    return objectForDataFilter(childs, data, "Transaction", msg, errorIfNotFound, stopOnMatch);

  }

  public final ArrayList<A> listHandlers(List<?> childs, SusiTransactionData data, STL msg)
      throws CodeSystemException
  {
    return objectsForDataFilter(childs, data, "Handler", msg);
  }

  public final ArrayList<A> listResources(List<?> childs, SusiTransactionData data, STL msg)
      throws CodeSystemException
  {
    return objectsForDataFilter(childs, data, "Resource", msg);
  }

  public final ArrayList<A> listTransaction(List<?> childs, SusiTransactionData data, STL msg)
      throws CodeSystemException
  {
    return objectsForDataFilter(childs, data, "Transaction", msg);
  }

  public final ArrayList<A> listServices(List<?> childs, SusiTransactionData data, STL msg)
      throws CodeSystemException
  {
    return objectsForDataFilter(childs, data, "Service", msg);
  }

  public final ArrayList<A> listHandlerStacks(List<?> childs, SusiTransactionData data, STL msg)
      throws CodeSystemException
  {
    return objectsForDataFilter(childs, data, "HandlerStack", msg);
  }

  /**
   * Returns the single child that accepts the data, null when the list is null, or null when
   * nothing matches and errorOnNoneFound is false.
   */
  @SuppressWarnings("unchecked")
  public A objectForDataFilter(List<?> childs, SusiTransactionData data, String elmNam, STL msg, 
      boolean errorOnNoneFound, boolean stopOnMatch)
          throws CodeSystemException
          {
    if(childs==null) {
      return null;
    }
    A hand = null;
    // The trace level is read once, so the key strings are only built when tracing is on.
    boolean trace=msg.shouldLog().trace();
    for (Object obj : childs) {
      if(trace) {
        msg.trace("search objectForDataFilter '" + elmNam + "' - in object :" + ((CodeObject)obj).getKey());
      }
      msg.trace("Call :"+((SusiFilterObject)obj).getClass().getName());
      if (!((SusiFilterObject)obj).filterData(data, msg) ){
        if(trace) {
          msg.trace("search objectForDataFilter '" + elmNam + "' - NO match for object :" + ((CodeObject)obj).getKey());
        }
        // goto next
        continue;
      }
      if(trace) {
        msg.trace("search objectForDataFilter '" + elmNam + "' - found matching object :" + ((CodeObject)obj).getKey()+", stopOnMatch :"+stopOnMatch);
      }
      // A second match means the lookup is ambiguous. For example, with children a and b both
      // matching and stopOnMatch false, this throws with both keys.
      if (hand != null)
      {
        // we have too many
        throw new MultipleResourcesFound("NO unique " + elmNam + " found for data - found :"
            + hand.getKey()+" and :"+((SusiFilterObject)obj).getKey());
      }
      else
      {
        hand = (A)obj;
        // With stopOnMatch, later children are never checked, so the first match in list order
        // wins and duplicates go undetected. With children a and b both matching, a is returned.
        if(stopOnMatch) {
          break;
        }
      }
    }
    // A null list returns before this point, so it never reaches this error, even when
    // errorOnNoneFound is set.
    if (hand == null && errorOnNoneFound)
    {
      throw new NoMatchingResourceFound("NO " + elmNam + " found for data");
    }
    return hand;
          }

  /**
   * Collects every accepting child in list order. It never throws for zero or several matches, and
   * it returns an empty list for a null or empty input.
   */
  @SuppressWarnings("unchecked")
  public ArrayList<A> objectsForDataFilter(List<?> childs, SusiTransactionData data, String elmNam, STL msg)
      throws CodeSystemException
  {
    ArrayList<A> hands = new ArrayList<A>();
    if(childs==null) {
      return hands;
    }
    boolean trace=msg.shouldLog().trace();
    for (Object obj : childs) {
      if(trace) {
        msg.trace("search objectsForDataFilter '" + elmNam + "' - in object :" + ((CodeObject)obj).getKey());
      }
      if (((SusiFilterObject)obj).filterData(data, msg) )
      {
        if(trace) {
          msg.trace("search objectsForDataFilter '" + elmNam + "' - found matching object :" + ((CodeObject)obj).getKey());
        }
        hands.add((A)obj);
      }
      else {
        if(trace) {
          msg.trace("search objectsForDataFilter '" + elmNam + "' - NO match for object :" + ((CodeObject)obj).getKey());
        }
      }
    }
    return hands;
  }

}
