/*
 * Plain holder of public string fields with no behaviour; callers fill whichever fields a record
 * needs and leave the rest null. SettleDetails shows one as a settlement, reading Category as the
 * settled date and bf and ba as the balances before and after. Printer2 passes one to the
 * PrintUtils receipt formatters.
 */
package melvivex.user.epaymentnas;

public class Results {
    public String Value, Title;
    public String Debt, DebtRem, SessionName, DebtValue;
    public String Department, cgpa;
    public String TransactionType;
    public String AgentName;
    public String mpos;
    public String AgentId;
    public String Item;
    public String ItemId;
    public String Tariff;
    public String InvoiceNumber;
    public String Desc;
    public String Amount;
    public String Date;
    public String Status;
    public String RealAmount;
    public String Pin;
    public String Reference;
    public String Transactionref;
    public String Category;
    public String Benbank;
    public String SenderPhone;
    public String Bacc;
    public String Beneficiaryname;
    public String Address;
    public String custname;
    public String Units;
    public String Pval;
    public String Fee;
    public String Commission;
    public String Tax;
    public String Resp;
    public String LastVend;
    public String total;
    public String grade;
    public String rrn;
    public String pan;
    public String Faculty;
    public String bf;
    public String ba;

    public String AmountWithdrawn;

}
