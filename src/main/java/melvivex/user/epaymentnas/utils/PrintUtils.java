/*
 * Formats receipts and sample output for a thermal printer through the print SDK's
 * PrinterInstance. The printing methods start with init(), then mix mode calls (setPrinter,
 * setPrintModel, setCharacterMultiple) with printText, and most end with setPrinter(1, 2), which
 * the existing comments describe as print and feed. The receipt builders read fields from a
 * Results object, or, in genAedc, a JSON string held in it, plus a static agent name taken from
 * Login or PrinterApp. The receipt builders catch and only log any failure, so a receipt can stop
 * part-way with earlier text already printed. printNote calls printTable1 in the middle of its
 * receipt, and convertToBlackWhite is a separate bitmap helper that uses no printer.
 */
package melvivex.user.epaymentnas.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.android.print.sdk.Barcode;
import com.android.print.sdk.CanvasPrint;
import com.android.print.sdk.FontProperty;
import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.PrinterType;
import com.android.print.sdk.Table;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import melvivex.user.epaymentnas.Login;
import melvivex.user.epaymentnas.PrinterApp;
import melvivex.user.epaymentnas.R;
import melvivex.user.epaymentnas.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and take the printer as an argument, so the caller must supply a
 * connected PrinterInstance. The only state carried between calls is the printer's own state and
 * the static agent-name fields read from other classes.
 */
public class PrintUtils {

    private Context context;

    /**
     * Demo: print text | 打印文字
     *
     * @param text
     */
    public static void printText(String text, PrinterInstance mPrinter) {
        // Calls init() first, as the other printing methods do, then sends the text unchanged, so
        // any line breaks must already be in text.
        mPrinter.init();

        /*
         * Print text | 打印文字
         */
        mPrinter.printText(text);

        /*
         * Print and feed | 打印并走纸
         */
        mPrinter.setPrinter(1, 2);
    }

    /**
     * Builds the receipt in two blocks: a header buffer printed after setPrinter(13, 1), then a
     * body buffer printed once after setPrinter(13, 0). A null field in results is appended as the
     * text "null" by string concatenation. An exception anywhere is logged, and the rest is
     * skipped, including the final feed.
     */
    public static void genPostPaid(PrinterInstance mPrinter, Results results) {
        /* init printer */
        mPrinter.init();

        // Holds only the two header lines, which are sent before the printer settings change for
        // the body.
        StringBuffer buffer = new StringBuffer();
        // Collects every label and value line of the body, which goes to the printer in a single
        // printText near the end.
        StringBuffer body = new StringBuffer();

        // Set before the header goes out. The switch to setPrinter(13, 0) happens only after the
        // header's printText, so the two blocks are sent under different settings.
        mPrinter.setPrinter(13, 1);

        try {

            /*
            Print the transaction summary
			 */

            buffer.append("JEDPLC" + " RECEIPT" + "\n");
            buffer.append("POWERED BY PAYCLUSTER" + "\n");


            // The header must be printed here, before the setPrinter(13, 0) call on the next line,
            // or it would be sent under the body's settings.
            mPrinter.printText(buffer.toString());
            mPrinter.setPrinter(13, 0);
            body.append("PIN/RECEIPT NUMBER:" + results.Pin + "\n");
			/*
			 Print the transaction details
			 */
            mPrinter.setPrintModel(false, false, false, false);
            body.append("------------------------------" + "\n");
            body.append("PRODUCT:");
            // These setPrintModel toggles change printer state when they run, but the StringBuffer
            // holds only text, so none of them is recorded in body. The whole body is sent later
            // under whichever mode was set last before printText.
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Title + "\n");
            mPrinter.setPrintModel(false, false, false, false);


            body.append("DATE/TIME:");
            mPrinter.setPrintModel(true, false, false, false);

            // Prints the day, abbreviated month, two-digit year, then the hour in 12-hour form
            // with no leading zero, a dot, the minutes and an AM/PM marker. It uses the device's
            // default locale and time zone, and the time is taken when the receipt prints, not
            // from results.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy h.mm aa");
            body.append(sdf.format(new Date()) + "\n");
            mPrinter.setPrintModel(false, false, false, false);


            body.append("NAME:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Beneficiaryname + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("ADDRESS:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Address + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("IDENTIFICATION NUMBER:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Bacc + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("TARIFF:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Tariff + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("METER TYPE:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Desc + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("TRANSACTION STATUS:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Status);
            mPrinter.setPrintModel(false, false, false, false);
            body.append("\n");

            body.append("CONVENIENCE FEE:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Fee + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("TOTAL:");
            mPrinter.setPrintModel(true, false, false, false);

            body.append(results.Amount + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("AGENT NAME:");
            mPrinter.setPrintModel(true, false, false, false);
            // The agent name is read from the static Login.nameval at print time, so it reflects
            // whatever value that field holds then. If it is null, "null" is printed.
            body.append(Login.nameval + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("TAX:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Tax + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("UNITS PURCHASED:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Units + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("DEBT:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Debt + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("REMAINING DEBT:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.DebtRem + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("REMAINING DEBT DESCRIPTION:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.DebtValue + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("LAST VENDING PERIOD:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.LastVend + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("TARIFF:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Tariff + "\n");
            body.append("\n");
            mPrinter.setPrintModel(false, false, false, false);

            // The whole body goes out in this single call, so an exception thrown while the body
            // is being built means none of the body is printed.
            mPrinter.printText(body.toString());
            /*
		    Print and feed
			 */
            mPrinter.setPrinter(1, 2);
        } catch (Exception ex) {
            // The exception is only logged. The caller gets no signal that the receipt stopped
            // early.
            ex.printStackTrace();
        }
    }

    /**
     * Prints a receipt from the JSON text in results.Resp rather than from the Results fields. The
     * top-level object and each child object are parsed in separate try blocks, so a missing part
     * leaves an empty JSONObject instead of stopping everything. The getString calls in the main
     * try then throw JSONException for any absent key, and that exception is caught and logged
     * after whatever was already printed.
     */
    public static void genAedc(PrinterInstance mPrinter, Results results) {
        /* init printer */
        mPrinter.init();
        new CanvasPrint().init(PrinterType.TIII);
        StringBuffer buffer = new StringBuffer();
        StringBuffer body = new StringBuffer();

        mPrinter.setPrinter(13, 1);


        // Each object starts out empty, so a failed parse or lookup below leaves an empty object.
        // Later getString calls on it fail with JSONException, which the outer catch handles.
        JSONObject jsonObject = new JSONObject();
        JSONObject customerDetail = new JSONObject();
        JSONObject meterDetail = new JSONObject();
        JSONObject utilityDetail = new JSONObject();
        try {
            // If Resp is not valid JSON, jsonObject stays empty. The header still prints, and then
            // the ReceiptNumber lookup throws, so no body text is printed.
            jsonObject = new JSONObject(results.Resp);
        } catch (JSONException e) {
        }
        try {
            customerDetail = jsonObject.getJSONObject("CustomerDetail");
        } catch (JSONException e) {
        }
        try {
            meterDetail = jsonObject.getJSONObject("MeterDetail");
        } catch (JSONException e) {
        }
        try {
            utilityDetail = jsonObject.getJSONObject("UtilityDetail");
        } catch (JSONException e) {
        }


        try {

            /*
          Print the transaction summary
			*/

            mPrinter.setCharacterMultiple(1, 1);
            // The header is printed while setCharacterMultiple(1, 1) is in effect. It is reset to
            // (0, 0) right after, before the body is built.
            buffer.append("====AEDC====" + "\n");
            mPrinter.printText(buffer.toString());


            mPrinter.setCharacterMultiple(0, 0);
            mPrinter.setPrinter(13, 0);
            // ReceiptNumber is the first key looked up. Because body is printed only at the end, a
            // missing key here or anywhere below means none of the body reaches the printer.
            body.append("RECEIPT NUMBER:" + jsonObject.getString("ReceiptNumber") + "\n");
			/*
			 Print the transaction details
			 */
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Terminal ID:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("TerminalId") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Vat Invoice Number:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(customerDetail.getString("VatInvoiceNumber") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Vendor Name:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("VendorName") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Operator Name:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("VendorOperatorName") + "\n");
            mPrinter.setPrintModel(false, false, false, false);


            body.append("Vendor Terminal ID:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("VendorTerminalId") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Date:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("ResponseTime") + "\n");
            body.append("\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Reference:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("Reference") + "\n");
            body.append("\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Name:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(customerDetail.getString("Name"));
            mPrinter.setPrintModel(false, false, false, false);
            body.append("\n");

            body.append("Address:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(customerDetail.getString("Address") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Meter:");
            mPrinter.setPrintModel(true, false, false, false);
            // Puts three values from two objects on one line. For example, MeterNumber "123",
            // SupplyGroupCode "X" and TariffIndex "01" give "Meter:123 SGC:X T.I:01".
            body.append(jsonObject.getString("MeterNumber") + " " + "SGC:" + meterDetail.getString("SupplyGroupCode") + " " + "T.I:" + meterDetail.getString("TariffIndex") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Tariff:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(customerDetail.getString("Tariff") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Day Since Last Purchase:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(customerDetail.getString("LastPurchase") + "\n");
            body.append("\n");
            mPrinter.setPrintModel(false, false, false, false);

            // Like the setPrintModel calls, this setPrinter call runs while body is still being
            // built. It does not split the buffer, and the text still goes out in the one
            // printText further down.
            mPrinter.setPrinter(13, 1);
            body.append("Cost Of Electricity:" + "\n");
            body.append("(vat excl):");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("UtilityAmtVatExcl") + "\n");
            body.append("\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Vat:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("Vat") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Arrears:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("DebtAmount") + "\n");
            body.append("----------------------" + "\n");

            mPrinter.setPrinter(13, 1);
            mPrinter.setPrintModel(false, false, false, false);
            body.append("Total(Vat Incl):");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("Amount") + "\n");
            body.append("----------------------" + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Tender:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("Amount") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Purchased Units:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("PurchasedUnits") + "\n");
            // TariffRate is appended straight after the PurchasedUnits line with no label, and its
            // line break is added separately after the mode call.
            body.append(customerDetail.getString("TariffRate"));
            mPrinter.setPrintModel(false, false, false, false);
            body.append("\n");

            body.append("Free Units:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(jsonObject.getString("FreeUnits") + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Total Units:");
            mPrinter.setPrintModel(true, false, false, false);
            // Both values are parsed as BigDecimal, so there is no binary rounding, and the result
            // keeps the larger scale. For example, "12.5" plus "1.25" prints 13.75, and "10" plus
            // "0.00" prints 10.00. A non-numeric value throws NumberFormatException, which the
            // outer catch takes.
            body.append(new BigDecimal(jsonObject.getString("PurchasedUnits"))
                    .add(new BigDecimal(jsonObject.getString("FreeUnits"))) + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("Reprint:");
            mPrinter.setPrintModel(true, false, false, false);
            // getString turns a JSON boolean or number into its text, so a boolean IsRequery
            // prints as true or false.
            body.append(jsonObject.getString("IsRequery"));
            mPrinter.setPrintModel(true, false, false, false);
            body.append("\n");

            body.append("QUERIES-");
            mPrinter.setPrintModel(true, false, false, false);
            body.append("\n");

            body.append("AEDC: 08150181818");
            body.append("\n");
            body.append("\n");
            body.append("---------------------------");
            body.append("\n");
            // All of the body goes out here in one call, after every lookup above has succeeded.
            mPrinter.printText(body.toString());

            mPrinter.setCharacterMultiple(1, 1);
            StringBuffer footer = new StringBuffer();
            StringBuffer token = new StringBuffer();
            // The token is printed on its own, while setCharacterMultiple(1, 1) is in effect,
            // before the reset to (0, 0). If Token is missing, the body has already printed but
            // the token and footer have not.
            token.append(jsonObject.getString("Token"));
            mPrinter.printText(token.toString());
            footer.append("\n");
            mPrinter.setCharacterMultiple(0, 0);
            mPrinter.setPrinter(13, 1);
            footer.append("---------------------------");
            footer.append("\n");
            mPrinter.setPrintModel(false, false, false, false);
            footer.append("..Powered By Kallak Power Ltd..");
            footer.append("\n");
            footer.append("\n");
            // The footer is sent after the character multiple has been reset to (0, 0) and
            // setPrinter(13, 1) has been called.
            mPrinter.printText(footer.toString());
        /*
		Print and feed
		*/
            mPrinter.setPrinter(1, 2);
        } catch (Exception ex) {
            // As in the other builders, the exception is only logged, and the final feed call is
            // skipped.
            ex.printStackTrace();
        }
    }


    /**
     * Unlike the other receipt builders, this one sends each section in its own printText right
     * after setting that section's mode, so each mode call placed just before a printText applies
     * to that text. It also writes into the caller's results: a Status of "pending" in any letter
     * case becomes "AWAITING PAYMENT", and a null Pin or Units becomes "N/A". The caller sees
     * these changes on the same object.
     */
    public static void genDeposit(PrinterInstance mPrinter, Results results, Resources resources) {
        /* init printer */
        mPrinter.init();

        StringBuffer buffer = new StringBuffer();
        StringBuffer body = new StringBuffer();
        StringBuffer payment = new StringBuffer();
        StringBuffer data = new StringBuffer();
        StringBuffer rech = new StringBuffer();

        mPrinter.setPrinter(13, 1);

        try {


            /*
			Print the transaction summary
			 */
            if (results.Status.equalsIgnoreCase("pending")) {
                results.Status = "AWAITING PAYMENT";
            }

            // All three header lines are set under the same mode and go out together at the
            // printText below.
            mPrinter.setPrintModel(true, true, false, false);
            buffer.append("Nasarawa State" + "\n");
            mPrinter.setPrintModel(true, true, false, false);
            buffer.append("GOVERNMENT");
            mPrinter.setPrintModel(true, true, false, false);
            buffer.append("\n" + "NICKLES");
            mPrinter.printText(buffer.toString());

            mPrinter.setPrintModel(false, false, false, false);
            // The reference line is sent by itself after the mode is reset, so it is kept apart
            // from the header mode.
            body.append("\n" + "TRANSACTION RECEIPT" + "\n" + "REFERENCE No: " + results.Reference + "\n");
            mPrinter.printText(body.toString());

            /*
			Print the transaction details
			 */
            mPrinter.setPrinter(13, 0);
            // The switch to setPrinter(13, 0) happens after the title block has printed, so only
            // the detail sections get the new setting.
            mPrinter.setPrintModel(false, false, false, false);

            payment.append("---------------------------" + "\n");
            payment.append("REVENUE HEAD: ");
            mPrinter.setPrintModel(true, false, false, false);
            payment.append(results.TransactionType + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            payment.append("DATE/TIME: ");
            mPrinter.setPrintModel(true, false, false, false);

            payment.append(results.Date + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            // The label ends with a newline, so the status value lands on its own line. That value
            // is sent separately at the next printText, with setPrintModel(true, true, false,
            // false) in effect, which is the same mode as the header.
            payment.append("TRANSACTION STATUS: " + "\n");
            mPrinter.printText(payment.toString());

            StringBuffer status = new StringBuffer();
            mPrinter.setPrintModel(true, true, false, false);
            status.append(results.Status + "\n");
            mPrinter.printText(status.toString());

            StringBuffer data1 = new StringBuffer();
            mPrinter.setPrintModel(false, false, false, false);
            data1.append("NAME: ");
            mPrinter.setPrintModel(true, false, false, false);
            data1.append(results.Beneficiaryname + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            data1.append("ADDRESS: ");
            mPrinter.setPrintModel(true, false, false, false);
            data1.append(results.Address + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            data1.append("ACCOUNT NUMBER/TIN: ");
            mPrinter.setPrintModel(true, false, false, false);
            data1.append(results.Bacc + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            // The value follows a literal N with no space. For example, Amount "2500" prints as
            // "AMOUNT: N2500".
            data1.append("AMOUNT: N");
            mPrinter.setPrintModel(true, false, false, false);

            data1.append(results.Amount + "\n");
            data1.append("---------------------------" + "\n");
            data1.append("INVOICE NUMBER: " + "\n");
            // data1 is printed before the mode reset on the following line, so the mode set just
            // before the amount is the one in effect for this whole block.
            mPrinter.printText(data1.toString());
            mPrinter.setPrintModel(false, false, false, false);

            StringBuffer info = new StringBuffer();
            mPrinter.setPrintModel(true, true, false, false);
            // InvoiceNumber is sent without a line break. The line buffer below starts with "\n"
            // to end that line before drawing the separator.
            info.append(results.InvoiceNumber);
            mPrinter.printText(info.toString());
            mPrinter.setPrintModel(true, false, false, false);
            StringBuffer line = new StringBuffer();
            line.append("\n" + "---------------------------" + "\n");
            mPrinter.printText(line.toString());


            mPrinter.setPrintModel(false, false, false, false);
            StringBuffer tot = new StringBuffer();
            StringBuffer response = new StringBuffer();

            mPrinter.setCharacterMultiple(0, 0);
            mPrinter.setPrintModel(true, true, false, true);

            // Writes "N/A" back into the caller's Results object when Pin is null.
            if (results.Pin == null) {
                results.Pin = "N/A";
            }


            response.append("\n");
            mPrinter.setPrintModel(false, false, false, false);

            mPrinter.setPrintModel(true, false, false, false);

            // Writes "N/A" back into the caller's Results object when Units is null, just as is
            // done for Pin.
            if (results.Units == null) {
                results.Units = "N/A";
            }


            mPrinter.setPrintModel(false, false, false, false);

            response.append("AGENT NAME: ");

            mPrinter.setPrintModel(true, false, false, false);
            // The agent name here comes from PrinterApp.nameval, which is a different static field
            // from the Login.nameval read by the other receipt builders.
            response.append(PrinterApp.nameval + "\n");
            response.append("\n");
            mPrinter.setPrintModel(false, false, false, false);


            // The closing block holds a blank line, the agent name and one more blank line before
            // the feed.
            mPrinter.printText(response.toString());
        /*
		Print and feed
		*/
            mPrinter.setPrinter(1, 2);
        } catch (Exception ex) {
            // The exception is only logged, so a partly printed receipt is not reported to the
            // caller.
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same two-block layout as genPostPaid. The header carries results.Pin as the
     * reference number. The body carries results.Date, the status, Bacc under the invoice label,
     * the fee, the total and Login.nameval.
     */
    public static void genJamb2(PrinterInstance mPrinter, Results results) {
        /* init printer */
        mPrinter.init();

        StringBuffer buffer = new StringBuffer();
        StringBuffer body = new StringBuffer();

        mPrinter.setPrinter(13, 1);


        try {

            /*
            Print the transaction summary
			 */

            buffer.append("JAMB UTME RECEIPT" + "\n");
            buffer.append("POWERED BY PAYCLUSTER" + "\n");
            // results.Pin is printed as the reference number in the header, before the settings
            // change for the body.
            buffer.append("REFERENCE No:" + results.Pin + "\n");


            mPrinter.printText(buffer.toString());
            // As in genPostPaid, the header has already been sent by this point, so only the body
            // is printed under setPrinter(13, 0).
            mPrinter.setPrinter(13, 0);
			/*
			 Print the transaction details
			 */
            mPrinter.setPrintModel(false, false, false, false);
            body.append("---------------------------" + "\n");

            mPrinter.setPrintModel(false, false, false, false);
            body.append("DATE/TIME ");
            mPrinter.setPrintModel(true, false, false, false);

            // Uses results.Date exactly as given, without formatting it here, unlike genPostPaid,
            // which stamps the current time.
            body.append(results.Date + "\n");
            mPrinter.setPrintModel(false, false, false, false);


            body.append("TRANSACTION STATUS:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Status + "\n");
            mPrinter.setPrintModel(false, false, false, false);


            mPrinter.setPrintModel(false, false, false, false);
            mPrinter.setPrintModel(false, false, false, false);
            body.append("INVOICE NUMBER:");
            mPrinter.setPrintModel(true, false, false, false);
            // The INVOICE NUMBER label is filled from results.Bacc.
            body.append(results.Bacc + "\n");
            mPrinter.setPrintModel(false, false, false, false);


            body.append("CONVENIENCE FEE:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(results.Fee + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("TOTAL:");
            mPrinter.setPrintModel(true, false, false, false);

            body.append(results.Amount + "\n");
            mPrinter.setPrintModel(false, false, false, false);

            body.append("AGENT NAME:");
            mPrinter.setPrintModel(true, false, false, false);
            body.append(Login.nameval + "\n");
            body.append("\n");
            mPrinter.setPrintModel(false, false, false, false);

            // The body is sent in one call, so the last mode set before this call is the one in
            // effect for all of it.
            mPrinter.printText(body.toString());
		/*
		Print and feed
		*/
            mPrinter.setPrinter(1, 2);
        } catch (Exception ex) {
            // The exception is only logged, and the feed call is skipped.
            ex.printStackTrace();
        }
    }


    public static void genPostPaid(PrinterInstance mPrinter) {
    }

    /**
     * Print note | 打印收据
     *
     * @param resources
     * @param printer
     * @param isStylus  stylus printer or not
     */
    public static void printNote(Resources resources, PrinterInstance printer, boolean isStylus) {
        /* init printer */
        printer.init();
        StringBuffer buffer = new StringBuffer();

        // The title line is printed while setPrinter(13, 1) and setCharacterMultiple(1, 1) are in
        // effect. Both are reset before the item block.
        printer.setPrinter(13, 1);
        printer.setCharacterMultiple(1, 1);
        printer.printText("");
        printer.setPrinter(13, 0);
        printer.setCharacterMultiple(0, 0);
        buffer.append("")
                .append("")
                .append("")
                .append("")
                .append("");
        printer.printText(buffer.toString());
        // printTable1 calls init() itself and ends without a feed, so the receipt continues right
        // after the table in the same run.
        printTable1(resources, printer, isStylus);


        // A fresh buffer is used for the section after the table. Its lines are chosen by
        // isStylus, just as the table widths are.
        buffer = new StringBuffer();
        if (isStylus) {
            buffer.append("");
            buffer.append("");
            buffer.append("");
            buffer.append("");
        } else {
            buffer.append("");
            buffer.append("");
            buffer.append("");
            buffer.append("");
        }
        buffer.append("")
                .append("")
                .append("")
                .append("")
                .append("");
        // The separator is 30 '=' characters on a stylus printer and 46 otherwise. This matches
        // the narrower (sum 32) or wider (sum 50) column widths that printTable1 picks for each
        // case.
        if (isStylus) {
            buffer.append("==============================" + "\n");
        } else {
            buffer.append("==============================================" + "\n");
        }
        printer.printText(buffer.toString());

        // The closing line is printed while setPrinter(13, 1) and setCharacterMultiple(0, 1) are
        // in effect.
        printer.setPrinter(13, 1);
        printer.setCharacterMultiple(0, 1);
        printer.printText("\n");

        // Three blank lines are sent before the final print-and-feed call.
        printer.printText("\n\n\n");
        printer.setPrinter(1, 2);
    }

    /**
     * Print image | 打印图片
     *
     * @param resources
     * @param printer
     * @param isStylus  stylus printer or not
     */
    public static void printImage(Resources resources, PrinterInstance printer, boolean isStylus) {
        /* init printer */
        printer.init();

        // The bitmap is decoded from resources again on every call, so nothing is cached between
        // prints.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.electricity);
        printer.printText("Print Image:" + "\n");
        // Stylus printers use printImageStylus with a second argument of 1, while other printers
        // take the bitmap through printImage.
        if (isStylus) {
            printer.printImageStylus(bitmap, 1);
        } else {
            printer.printImage(bitmap);
        }
        printer.setPrinter(1, 2);
    }

    /**
     * Print custom image
     *
     * @param resources
     * @param printer
     * @param isStylus
     * @param isTIII
     */
    public static void printCustomImage(Resources resources, PrinterInstance printer, boolean isStylus, boolean isTIII) {
        /* init printer */
        printer.init();
        // isStylus is checked first, so a call with both flags true still sets the canvas up as
        // T5. TIII is used only when isStylus is false.
        CanvasPrint canvasPrint = new CanvasPrint();
        if (isStylus) {
            canvasPrint.init(PrinterType.T5);
        } else if (isTIII) {
            canvasPrint.init(PrinterType.TIII);
        } else {
            canvasPrint.init(PrinterType.T9);
        }

        // Both options are set once, before anything is drawn on the canvas.
        canvasPrint.setUseSplit(true);
        canvasPrint.setTextAlignRight(true);


        // A single FontProperty object is reused. After its size changes from 25 to 30, it is
        // passed to setFontProperty again before the next drawText.
        FontProperty fp = new FontProperty();
        fp.setFont(false, false, false, false, 25, null);
        canvasPrint.setFontProperty(fp);
        canvasPrint.drawText("Contains Arabic language:");

        fp.setFont(false, false, false, false, 30, null);
        canvasPrint.setFontProperty(fp);
        String strPrint = "\u0648\u0645\u0646 \u062a\u0643\u0647\u0646\u0627\u062a\u0647 \u0625\u064a\u0645\u0627\u0646\u0647 \u0628\u0625\u0633\u062a\u062d\u0627\u0644\u0629 \u0642\u064a\u0627\u0633 \u0627\u0644\u0633\u0631\u0639\u0629 \u0627\u0644\u0644\u062d\u0638\u064a\u0629 \u0644\u0644\u062c\u0633\u064a\u0645\u0627\u062a \u0645\u062a\u0646\u0627\u0647\u064a\u0629 \u0627\u0644\u0635\u063a\u0631 \u0648\u0627\u0644\u062a\u064a \u062a\u0647\u062a\u0632 \u0639\u0634\u0648\u0627\u0626\u064a\u0627\u064b \u0641\u064a \u0645\u062e\u062a\u0644\u0641 \u0627\u0644\u0625\u062a\u062c\u0627\u0647\u0627\u062a \u0628\u0645\u0627 \u064a\u0639\u0631\u0641 \u0628\u0627\u0633\u0645 \u0627\u0644\u062d\u0631\u0643\u0629 \u0627\u0644\u0628\u0631\u0627\u0648\u0646\u064a\u0629\u060c \u0644\u0643\u0646 \u0628\u0639\u062f \u0642\u0631\u0646 \u0645\u0646 \u0627\u0644\u0632\u0645\u0627\u0646\u060c \u062a\u0645\u0643\u0646 \u0639\u0627\u0644\u0645 \u064a\u062f\u0639\u0649 \u0645\u0627\u0631\u0643 \u0631\u0627\u064a\u0632\u0646 \u0645\u0646 \u062a\u0641\u0646\u064a\u062f \u0647\u0630\u0647 \u0627\u0644\u0645\u0642\u0648\u0644\u0629 \u0639\u0645\u0644\u064a\u0627\u064b \u0628\u0645\u0639\u0645\u0644 \u0623\u0628\u062d\u0627\u062b\u0647 \u0628\u062c\u0627\u0645\u0639\u0629 \u062a\u0643\u0633\u0627\u0633 \u0648\u0625\u0633\u062a\u0637\u0627\u0639 \u0642\u064a\u0627\u0633 \u0627\u0644\u0633\u0631\u0639\u0629 \u0627\u0644\u0644\u062d\u0638\u064a\u0629 \u0644\u062a\u0644\u0643 \u0627\u0644\u062c\u0633\u064a\u0645\u0627\u062a\u060c \u0641\u064a \u062e\u0636\u0645 \u0625\u062e\u062a\u0628\u0627\u0631\u0627\u062a\u0647 \u0644\u0642\u0627\u0646\u0648\u0646 \u0627\u0644\u062a\u0648\u0632\u0639 \u0627\u0644\u0645\u062a\u0633\u0627\u0648\u064a \u0627\u0644\u0630\u064a \u064a\u0642\u0631\u0631 \u0623\u0646 \u0637\u0627\u0642\u0629 \u062d\u0631\u0643\u0629 \u0627\u0644\u062c\u0633\u064a\u0645 \u062a\u0639\u062a\u0645\u062f \u0639\u0644\u0649 \u062d\u0631\u0627\u0631\u062a\u0647 \u0628\u0634\u0643\u0644 \u0628\u062d\u062a \u0648\u0644\u064a\u0633 \u0639\u0644\u0649 \u0639\u0644\u0649 \u0643\u062a\u0644\u062a\u0647 \u0623\u0648 \u062d\u062c\u0645\u0647\u060c ";
        canvasPrint.drawText(strPrint);

        // The image is drawn onto the same canvas after the text. getCanvasImage then returns the
        // combined bitmap, which is printed in one go.
        canvasPrint.drawImage(BitmapFactory.decodeResource(resources, R.drawable.electricity));
        // This label is sent as plain text, before the canvas bitmap it introduces.
        printer.printText("Print Custom Image:" + "\n");
        if (isStylus) {
            printer.printImageStylus(canvasPrint.getCanvasImage(), 1);
        } else {
            printer.printImage(canvasPrint.getCanvasImage());
        }
        printer.setPrinter(1, 2);

    }

    /**
     * print table | 表格
     *
     * @param resources
     * @param printer
     * @param isStylus  stylus printer or not
     */
    public static void printTable(Resources resources, PrinterInstance printer, boolean isStylus) {
        /* init printer */
        printer.init();
        // The character multiple is reset to (0, 0) before the table is printed.
        printer.setCharacterMultiple(0, 0);

        Table table;
        if (isStylus) {
            // Cells are split on ";". The widths sum to 32 on a stylus printer and 44 otherwise.
            table = new Table("", ";", new int[]{14, 6, 6, 6});
        } else {
            table = new Table("", ";", new int[]{16, 8, 8, 12});
        }
        table.setColumnAlignRight(true);

        // The comma belongs to the first cell. For example, row1 splits into "1,", "2.00", "5.00"
        // and "10.00".
        String row1 = "1" + "," + ";" + "2.00" + ";" + "5.00" + ";" + "10.00";
        String row2 = "2" + "," + ";" + "2.00" + ";" + "5.00" + ";" + "10.00";
        String row3 = "3" + "," + ";" + "1.00" + ";" + "68.00" + ";" + "68.00";
        String row4 = "4" + "," + ";" + "1.00" + ";" + "4.00" + ";" + "4.00";
        String row5 = "5" + "," + ";" + " 1.00" + ";" + "5.00" + ";" + "5.00";
        String row6 = "6" + "," + ";" + "1.00" + ";" + "2.00" + ";" + "2.00";

        // Appending an empty string leaves each row unchanged.
        table.addRow(row1 + "");
        table.addRow(row2 + "");
        table.addRow(row3 + "");
        table.addRow(row4 + "");
        table.addRow(row5 + "");
        table.addRow(row6 + "");

        // The whole table goes out in this single call, and the feed follows.
        printer.printTable(table);

        printer.setPrinter(1, 2);
    }

    public static void printTable1(Resources resources, PrinterInstance printer, boolean isStylus) {
        /* init printer */
        printer.init();

        Table table;
        if (isStylus) {
            // The widths sum to 32 on a stylus printer and 50 otherwise.
            table = new Table("", ";", new int[]{14, 6, 6, 6});
        } else {
            table = new Table("", ";", new int[]{18, 10, 10, 12});
        }

        // Each row starts with an empty first cell. For example, row2 splits into "", "5.00", "2"
        // and "10.00".
        String row1 = "" + ";" + "10.00" + ";" + "1" + ";" + "10.00";
        String row2 = "" + ";" + "5.00" + ";" + "2" + ";" + "10.00";
        String row3 = "" + ";" + "5.00" + ";" + "3" + ";" + "15.00";


        table.addRow(row1 + "");
        table.addRow(row2 + "");
        table.addRow(row3 + "");


        // The method ends without setPrinter(1, 2) because printNote, its caller here, keeps
        // printing after the table.
        printer.printTable(table);


    }

    /**
     * print bar-code | 打印条形码
     *
     * @param printer
     */
    public static void printBarCode(PrinterInstance printer) {
        /* init printer */
        printer.init();

        printer.setCharacterMultiple(0, 0);
        // The left margin is set once and applies to all the labels and barcodes that follow.
        printer.setLeftMargin(15, 0);
        printer.printText("UPC_A" + "\n");
        // Each barcode is preceded by a printed text label. The first eight use the parameters 2,
        // 150, 2, and the last three, from PDF417 on, use 2, 3, 6.
        Barcode barcodeA = new Barcode((byte) 0, 2, 150, 2, "123456789012");
        printer.printBarCode(barcodeA);

        printer.printText("JAN13(EAN13)" + "\n");
        Barcode barcode1 = new Barcode((byte) 2, 2, 150, 2, "123456789012");
        printer.printBarCode(barcode1);

        printer.printText("JAN8(EAN8)" + "\n");
        Barcode barcode2 = new Barcode((byte) 3, 2, 150, 2, "1234567");
        printer.printBarCode(barcode2);

        printer.printText("CODE39" + "\n");
        Barcode barcode3 = new Barcode((byte) 4, 2, 150, 2, "123456");
        printer.printBarCode(barcode3);

        printer.printText("ITF" + "\n");
        Barcode barcode4 = new Barcode((byte) 5, 2, 150, 2, "123456");
        printer.printBarCode(barcode4);

        printer.printText("CODABAR" + "\n");
        Barcode barcode5 = new Barcode((byte) 6, 2, 150, 2, "123456");
        printer.printBarCode(barcode5);

        printer.printText("CODE93" + "\n");
        Barcode barcode6 = new Barcode((byte) 72, 2, 150, 2, "123456");
        printer.printBarCode(barcode6);

        printer.printText("CODE128" + "\n");
        Barcode barcode7 = new Barcode((byte) 73, 2, 150, 2, "No.123456");
        printer.printBarCode(barcode7);

        printer.printText("PDF417" + "\n");
        Barcode barcode8 = new Barcode((byte) 100, 2, 3, 6, "No.123456");
        printer.printBarCode(barcode8);

        printer.printText("DATAMATRIX" + "\n");
        Barcode barcode9 = new Barcode((byte) 101, 2, 3, 6, "No.123456");
        printer.printBarCode(barcode9);

        printer.printText("QRCODE" + "\n");
        Barcode barcode10 = new Barcode((byte) 102, 2, 3, 6, "No.123456");
        printer.printBarCode(barcode10);

        // Ends with setPrinter(1, 1), while the other printing methods end with (1, 2).
        printer.setPrinter(1, 1);
    }

    /**
     * Demo: Conversion bitmap to monochrome | 将图片转换成单色
     *
     * @param bmpOriginal
     * @return
     */
    public static Bitmap convertToBlackWhite(Bitmap bmpOriginal) {
        // Turns every pixel grey using a weighted sum of its colour channels. Despite the name,
        // the result has many grey levels, not only black and white.
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // Holds one ARGB int per pixel. getPixels fills the array in row-major order with a stride
        // equal to the width.
        int[] pixels = new int[width * height];
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
        int grey;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // This is a row-major index. In a 10-pixel-wide image, row 2, column 3 is at index
                // 23.
                int index = width * i + j;
                int r = (pixels[index] >> 16) & 0xff;
                int g = (pixels[index] >> 8) & 0xff;
                int b = pixels[index] & 0xff;
                // The weights sum to 1.0, so grey stays in the range 0 to 255. For example, pure
                // red (r = 255) gives 76.5, which truncates to 76, or 0x4C.
                grey = (int) (r * 0.3 + g * 0.59 + b * 0.11);

                // Writes grey into all three channels and forces alpha to fully opaque. Pure red
                // becomes 0xFF4C4C4C, and any transparency in the source is dropped.
                pixels[index] = (0xff000000) | (grey << 16) | (grey << 8) | grey;

            }
        }

        // RGB_565 keeps 5, 6 and 5 bits per channel and has no alpha, so grey levels are stored
        // with reduced precision.
        Bitmap bmpBlackWhite = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bmpBlackWhite.setPixels(pixels, 0, width, 0, 0, width, height);
        // extractThumbnail scales the image and crops it around the centre to exactly 380 by 460.
        // That thumbnail, not the full-size grey bitmap, is what gets returned.
        return ThumbnailUtils.extractThumbnail(bmpBlackWhite, 380, 460);
    }


}
