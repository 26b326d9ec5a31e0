package com.lanbelor.susi.core.service;

import com.lanbelor.codesystem.model.COB;
import com.lanbelor.exception.SException;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.Calendar;
import java.util.Date;

/**
 * Expl. of level - if success value is important. if only additional check like performance check then null
 *
 */
public class StatusCheckRsp
{
  private boolean success;
  private STLLevel level = null;
  private String msg = null;
  private SException e = null;
  private COB performer = null;       // can be susi controler or Service or ...
  /**
   * Set when this response is built, not when the check ran; checkTime() returns it in epoch
   * milliseconds.
   */
  private Date checkTime = Calendar.getInstance().getTime();

  /**
   * level = null ; msg = null; e = null;
   *
   * @param performer
   * @param success
   */
  public StatusCheckRsp(COB performer, boolean success)
  {
    this.success = success;
    this.performer = performer;
  }

  /**
   * msg = null; e = null;
   *
   * @param performer
   * @param success
   * @param level
   */
  public StatusCheckRsp(COB performer, boolean success, STLLevel level)
  {
    this.success = success;
    this.level = level;
    this.performer = performer;
  }

  /**
   * e = null;
   *
   * @param performer
   * @param success
   * @param level
   * @param msg
   */
  public StatusCheckRsp(COB performer, boolean success, STLLevel level, String msg)
  {
    this.success = success;
    this.level = level;
    this.msg = msg;
    this.performer = performer;

  }

  /**
   * Every field except checkTime comes from the caller. The shorter constructors leave the missing
   * fields null, and the status reports then leave out a null level or msg.
   */
  public StatusCheckRsp(COB performer, boolean success, STLLevel level, String msg, SException e)
  {
    this.success = success;
    this.level = level;
    this.msg = msg;
    this.e = e;
    this.performer = performer;
  }

  public boolean isSuccess()
  {
    return success;
  }

  public STLLevel level()
  {
    return level;
  }

  public String msg()
  {
    return msg;
  }

  public SException exception()
  {
    return e;
  }

  public long checkTime()
  {
    return checkTime.getTime();
  }

  public COB performer()
  {
    return performer;
  }
}
