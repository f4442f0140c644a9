package com.dratanor.zooapp.acra;

import android.app.Application;

import com.dratanor.bonbinsurabaya.R;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reports are shown to the user as a toast and posted to formUri; the field list includes
 * device and installation ids.
 */
@ReportsCrashes(
    formKey = "",
    customReportContent = {ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA,
    	ReportField.STACK_TRACE, ReportField.LOGCAT, ReportField.BRAND, ReportField.PRODUCT, ReportField.DEVICE_ID, 
        ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.REPORT_ID, ReportField.INSTALLATION_ID, 
        ReportField.USER_CRASH_DATE, ReportField.APPLICATION_LOG, ReportField.PHONE_MODEL, ReportField.DISPLAY,
        ReportField.PACKAGE_NAME},
    resToastText = R.string.crash_toast_text, // optional, displayed as soon as the crash occurs, before collecting data which can take a few seconds
    mode = ReportingInteractionMode.TOAST,
    formUri = "https://reports.example/stacktrace.php",
    forceCloseDialogAfterToast = false // optional, default false
)

public class AcraReportApplication extends Application {

	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		ACRA.getErrorReporter().putCustomData("SERVER", "https://reports.example/stacktrace.php");
		// Must run after ACRA.init, which sets up the error reporter used on this and the previous
		// line.
		ACRA.getErrorReporter().checkReportsOnApplicationStart();
		
		super.onCreate();
		
	}
}
