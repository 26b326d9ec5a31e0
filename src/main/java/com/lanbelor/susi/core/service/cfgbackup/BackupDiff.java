/*
 * Service whose start backs up the directory in fromDir into toDir through CopyAndDiffDir and logs
 * any difference it reports; stopping does nothing. Default type, device and actor attributes are
 * filled in before the base initialization runs.
 */
package com.lanbelor.susi.core.service.cfgbackup;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.generalpurpose.utils.diff.CopyAndDiffDir;
import com.lanbelor.susi.core.service.SusiServiceImpl;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentString;

import java.io.File;

public class BackupDiff extends SusiServiceImpl
{
    private static final long serialVersionUID = 112512487380915603L;
    /**
     * Number of backups used when maxBackups is not configured.
     */
    private final static int DEFAULT_MAX_BACKUP = 20;

    /**
     * Sets default values for the type, device and actor attributes.
     *
     * @throws CodeSystemException Exception in service description.
     */
    @Override
    public final void afterInitCS() throws CodeSystemException
    {
        // Only missing attributes get a default, so configured values win. The defaults are set
        // before super.afterInitCS so the base initialization sees them.
        if (getAttributes().get("type") == null)
            getAttributes().put("type", "Backend");
        if (getAttributes().get("device") == null)
            getAttributes().put("device", "SUSI");
        if (getAttributes().get("actor") == null)
            getAttributes().put("actor", "CfgBackup");
        super.afterInitCS();
    }

    /**
     * Creates the config backup and logs the found diff.
     *
     * @param stl STL message to log.
     * @throws Throwable
     */
    @Override
    protected final void serviceStart(STL stl) throws Throwable
    {
        // Start always passes errorCase false; other callers can pass true through the public
        // createBackupDiff.
        createBackupDiff(stl, false);
    }

    public final void createBackupDiff(STL stl, boolean errorCase) throws Throwable
    {
        stl.debug("start service :" + getKey() + ", with config :" + getAttributes());
        // fromDir and toDir must be configured; exclude is optional and defaults to null.
        File fromDir = new File(getAttrValNotNull("fromDir"));
        File toDir = new File(getAttrValNotNull("toDir"));
        byte[] diff = new CopyAndDiffDir().doBackupAndDiff(fromDir, toDir, getAttrValStrgA("exclude", null), getAttrValInt("maxBackups", DEFAULT_MAX_BACKUP), stl,errorCase);
        // A null or empty diff logs nothing. Otherwise the bytes are decoded with the platform
        // default charset and logged as a ConfigDiff content block.
        if (diff != null && diff.length > 0)
        {
            stl.notice("Found config diff");
            stl.notice(new STLContentString(new String(diff), "ConfigDiff"));
        }
    }

    /**
     * There is nothing to release, because the whole backup happens during start.
     */
    @Override
    protected void serviceStop(STL stl) throws Throwable
    {

    }
}
