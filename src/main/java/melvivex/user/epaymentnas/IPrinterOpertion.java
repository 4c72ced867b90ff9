/*
 * Contract for opening, closing and choosing a printer device, and for getting its
 * PrinterInstance.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;

import com.android.print.sdk.PrinterInstance;

public interface IPrinterOpertion {

	void open(Intent intent);

	void close();

	void chooseDevice();

	PrinterInstance getPrinter();

}
