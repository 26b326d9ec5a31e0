/*
 * Each run executes the system "uptime" command and logs its trimmed standard output as one info
 * line, also appending it to contentBuffer. Every standard-error line, and any non-zero exit code,
 * is logged as a notice. An IOException or InterruptedException is wrapped in SException, so
 * commitStlContent is skipped for that run.
 */
package com.lanbelor.susi.core.service.daemon.sysmon;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Up Time syslog monitoring :<br>
 * Loggt den output von der uptime Command
 */
public class UpdtimeMonitoryExecCallBack extends SusiMonitorExecCallBackBase{

	@Override
	public HandlerTerminationCondition execute(final DaemonTransactionInstance trans)
			throws SException {
		try {


			// The command is resolved through the process environment's search path. A failure to
			// start it throws IOException.
			Process proc = Runtime.getRuntime().exec("uptime");

			InputStream in = proc.getInputStream();
			InputStream inErr = null;

			BufferedReader br1 = null;
			BufferedReader br2 = null;

			InputStreamReader isr;
			String line ;

			try {

				isr = new InputStreamReader(in);

				br1 = new BufferedReader(isr);

				StringBuffer all = new StringBuffer();

				// Lines are joined with CRLF, and trim removes the trailing one, so single-line
				// output stays a single line.
				while ((line = br1.readLine()) != null) {

					all.append(line);

					all.append("\r\n");
				}

				String a = all.toString().trim();

				trans.stl().info(a);

				contentBuffer.append(new Date() + "," + a + "\n");

				// Standard error is read only after standard output reaches end of stream.
				inErr = proc.getErrorStream();

				isr = new InputStreamReader(inErr);

				br2 = new BufferedReader(isr);

				while ((line = br2.readLine()) != null) {

					trans.stl().notice("UpTimeProc.runUpTimeExec.Error :" + line);

				}

				// Blocks until the command ends. Any non-zero code only adds a notice and the run
				// still continues.
				int exit = proc.waitFor();

				if (exit != 0) {

					trans.stl().notice("UpTimeProc.runUpTimeExec failed with code: " + exit);

				}

			} finally {

				// Runs even when reading fails, so the process is destroyed and its streams closed
				// on every path.
				if (proc != null) {

					proc.destroy();

				}

				in.close();

				if (inErr != null)
					inErr.close();
				if (br1 != null)
					br1.close();
				if (br2 != null)
					br2.close();

			}

		} catch (IOException e) {
			throw new SException(SExceptionInfo.UnexpectedError, "UpdtimeMonitoryExecCallBack", e);
		} catch (InterruptedException e) {
			throw new SException(SExceptionInfo.UnexpectedError, "UpdtimeMonitoryExecCallBack", e);
		}
		this.commitStlContent(trans);
		return HandlerTerminationCondition.CONTINUE;
	}

	@Override
	public String getName() {
		return "UptimeMonitor";
	}



}
