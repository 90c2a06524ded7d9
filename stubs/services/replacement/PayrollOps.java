// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for bank accounts, bank look-ups, payslips and pay rates.
package replacement;

import org.json.JSONObject;

/** The members service: bank accounts, bank look-ups, payslips and pay rates. One method per operation, in the order of MembersService.TABLE. */
public final class PayrollOps {

    private PayrollOps() {
    }

    /** GetBankDetails (ApplicationConstants.GET_BANK_DETAILS). */
    public static JSONObject getBankDetails(Request r) throws Exception {
        return Envelope.error(1, "GetBankDetails is not served yet", "");
    }

    /** GetBankName (ApplicationConstants.GET_BANK_NAME). */
    public static JSONObject getBankName(Request r) throws Exception {
        return Envelope.error(1, "GetBankName is not served yet", "");
    }

    /** GetBankBsb (ApplicationConstants.GET_BANK_BSB). */
    public static JSONObject getBankBsb(Request r) throws Exception {
        return Envelope.error(1, "GetBankBsb is not served yet", "");
    }

    /** AddBank (ApplicationConstants.ADD_BANK). */
    public static JSONObject addBank(Request r) throws Exception {
        return Envelope.error(1, "AddBank is not served yet", "");
    }

    /** DeleteBank (ApplicationConstants.DELETE_BANK). */
    public static JSONObject deleteBank(Request r) throws Exception {
        return Envelope.error(1, "DeleteBank is not served yet", "");
    }

    /** GetPayslips (ApplicationConstants.GET_PAYSLIPS). */
    public static JSONObject getPayslips(Request r) throws Exception {
        return Envelope.error(1, "GetPayslips is not served yet", "");
    }

    /** EmailPayslips (ApplicationConstants.EMAIL_PAYSLIPS). */
    public static JSONObject emailPayslips(Request r) throws Exception {
        return Envelope.error(1, "EmailPayslips is not served yet", "");
    }

    /** GetPayrates (ApplicationConstants.GET_PAYRATES). */
    public static JSONObject getPayrates(Request r) throws Exception {
        return Envelope.error(1, "GetPayrates is not served yet", "");
    }
}
