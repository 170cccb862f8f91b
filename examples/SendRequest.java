import com.solretix.client.CentinelRequest;
import com.solretix.client.CentinelResponse;

/**
 * Sends a message built from name=value arguments to the Maps server and prints the answer.
 * Usage: SendRequest <url> name=value ...
 */
public class SendRequest {

    public static void main(String[] args) {
        CentinelRequest request = new CentinelRequest();
        // Index 0 holds the URL; each later argument is one name=value pair.
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            // Splits at the first '=', so a value may itself contain '='.
            request.add(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        CentinelResponse response = request.sendHTTP(args[0], 5000, 15000);
        System.out.println("ErrorNo: " + response.getValue("ErrorNo"));
        System.out.println("ErrorDesc: " + response.getValue("ErrorDesc"));
        System.out.println("Raw Response: " + response.getUnparsedResponse());
    }
}
