// Part of the stand-in for the shop's server (see ShopServer): tests and local runs only.
package shopstub;

import java.util.Map;

/** One server route: gets the decoded request parameters, returns the JSON answer text. */
public interface Api {
    String handle(Map<String, String> params, Store store) throws Exception;
}
