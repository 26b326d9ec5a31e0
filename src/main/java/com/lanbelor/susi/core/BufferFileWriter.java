/*
 * Wraps a ThreadedFileWriter as a service that is opened on start and closed on stop. open reads
 * the writer settings from the service attributes, works out file rotation timing from an optional
 * ScheduledTimeSlot child, and then builds the writer. The write methods forward bytes to that
 * writer and throw if it has not been opened. alive runs the base check and, unless it answers
 * NOT_REPEATED, calls open again and records the outcome as a status check.
 */
package com.lanbelor.susi.core;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.stl.STLGenUtils;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.time.SchedulerCalculator;
import com.lanbelor.generalpurpose.utils.time.SchedulerSlot;
import com.lanbelor.sfsbuffer.SBaseUtil;
import com.lanbelor.sfsbuffer.ThreadedFileWriter;
import com.lanbelor.susi.core.service.StatusCheckRsp;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.translog.log.cfg.ScheduledTimeSlot;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/*
 * mbr=file:String
 * mbr=maxFileSize:String
 * mbr=addNewLine:boolean
 * mbr=forceWrite:boolean
 * mbr=addLineNr:boolean
 */
public class BufferFileWriter extends SusiBaseServiceImpl {

    /**
     * Null until open runs and reset to null by close; both write methods test this to detect use
     * before opening.
     */
    private ThreadedFileWriter fileWriter = null;


    private boolean addLineNr = false;
    /**
     * These initial values only apply until open runs. open reads forceWrite with a default of
     * false, unlike the initial true here.
     */
    private boolean addNewLine = true;// add newline after byte[]message is written
    private boolean forceWrite = true;
    
    private static final long serialVersionUID = 1L;

    public void afterInitCS() throws CodeSystemException{
        super.afterInitCS();
    }

    protected void serviceStart(STL stl) throws Throwable{
        open(stl);
    }
    
    public void open(STL stl) throws Throwable{
        addNewLine = getAttrValBool("addNewLine",true);

        forceWrite = getAttrValBool("forceWrite",false);

        // The required "file" attribute is expanded by parsePath and then made absolute, so the
        // debug logs and the writer see the full path.
        File logFile = new File(new File(SBaseUtil.parsePath(getAttrValNotNull("file"))).getAbsolutePath());
        
        // If maxFileSize is absent, the string "-1" is converted instead.
        long maxFileSize = SUtil.fromSizeUnit2Bytes(getAttrVal("maxFileSize","-1"));
        addLineNr=getAttrValBool("addLineNr", false);

        // Only the first ScheduledTimeSlot among the child configs is used.
        ScheduledTimeSlot timeSlot=(ScheduledTimeSlot)new IteratorCOBImpl(ScheduledTimeSlot.class, this.getChilds()).iterator().next();

        long maxAge = -1;
        long nextSwitch = -1; // default no Switch = Unlimited write
        SchedulerCalculator cal= new SchedulerCalculator();

        if(timeSlot != null){
            cal.add(timeSlot.createSchedulerSlot());
        }
        else{
            // With no time slot configured, this fixed default slot drives the rotation timing.
            cal.add(new SchedulerSlot(-1,0,-1,-1));
        }

        // generate maxDate, altured from now
        Date nextFileSwitch = cal.getNextDateToExecute((STLGenUtils) stl);
        nextSwitch = nextFileSwitch.getTime();
        Calendar c = Calendar.getInstance();
        c.setTime(nextFileSwitch);
        Date nextFileSwitch2 = cal.getNextDateToExecute((STLGenUtils) stl, c);
        // Asking the scheduler again from the first switch time gives the following switch, so
        // maxAge is the length of one rotation period. For example, switches at T and T+3,600,000
        // ms give a maxAge of 3,600,000.
        maxAge=nextFileSwitch2.getTime()-nextFileSwitch.getTime();
        
        stl.debug("BufferFileWriter open file :"+logFile.getAbsolutePath()+", addNewLine :"+addNewLine+", forceWrite :"+
                  forceWrite+", maxFileSize :"+maxFileSize+", addLineNr :"+addLineNr);

        // check for deletation rule 
        long deleteIfOlder = -1;
        String deleteIfOlderCfg = getAttrVal("deleteIfOlder",null);
        // deleteIfOlder stays -1 unless the attribute is set, in which case it is converted to
        // milliseconds.
        if (deleteIfOlderCfg!=null){
            deleteIfOlder=SUtil.toMillis(deleteIfOlderCfg);
        }
        
        stl.debug("start to init ThreadedFileWriter for :"+logFile.getAbsolutePath());
        fileWriter = ThreadedFileWriter.instance(logFile, maxFileSize, maxAge, nextSwitch, deleteIfOlder);
    }

    public void write(byte[] data) throws Exception{
        if (fileWriter == null){
           throw new Exception(buildCfgHierarchyInfo()+" BufferFileWriter not opended");
        }
        // The single-argument form writes the data with null metadata.
        fileWriter.write(null,data, addLineNr, addNewLine, forceWrite);
    }

    public void write(byte[] meta,byte[] data) throws Exception{
        if (fileWriter == null){
           throw new Exception(buildCfgHierarchyInfo()+" BufferFileWriter not opended");
        }
        fileWriter.write(meta,data, addLineNr, addNewLine, forceWrite);
    }

    /**
     * Calling close again after a close only logs a trace, because the field has already been set
     * back to null.
     */
    public void close(STL stl) throws IOException{
        if (fileWriter != null){
           stl.trace("Close "+buildCfgHierarchyInfo());
           fileWriter.close();
           fileWriter = null;
        }else{
            stl.trace("already closed "+buildCfgHierarchyInfo());
        }
        
    }


    protected void serviceStop(STL stl) throws Throwable{
        close(stl);
    }

    public StatusAliveRsp alive(STL l,SusiService rqService) throws SException{
        l.debug("received alive trigger for :"+buildCfgHierarchyInfo());
        StatusAliveRsp status = super.alive(l,rqService);
        // When the base check answers NOT_REPEATED, the writer is left untouched and not reopened.
        if (status.equals(StatusAliveRsp.NOT_REPEATED)){
            return StatusAliveRsp.NOT_REPEATED;
        }else{
            try{
                open(l);
                addCheck(new StatusCheckRsp(this,true, STLLevel.INFO,"buffer file writer channel is open"));
            }catch (Throwable e){
                l.error(e);
                addCheck(new StatusCheckRsp(this, false, STLLevel.ERROR,e.getMessage()));
                return StatusAliveRsp.ERROR;
            }
        }
        return StatusAliveRsp.SUCCESS;
    }


}
