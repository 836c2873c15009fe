package com.brightcove.player.onceux;

import com.brightcove.player.onceux.vmap.VmapAdResponseImpl;

import java.util.Properties;

/**
 * Main class used by the Brightcove player for Advertising clients to get during OnceUx ad server response processing.
 *
 */
public class OnceUxLibrary {
    // Members
    // Private
    private Properties properties; // Library properties.

    // Constructors
    public OnceUxLibrary() {
        // The default constructor starts with empty properties, so VMAP responses get no
        // configuration.
        properties = new Properties();
    }

    /**
     * The properties object is stored as given, not copied. A null value is passed straight on to
     * VmapAdResponseImpl.
     */
    public OnceUxLibrary(Properties properties) {
        this.properties = properties;
    }

    /**
     * Creates an instance of the AdResponse with the given protocol and format types and the provided OnceUx ad server
     * URL.
     *
     * @param protocolType The protocol type of the OnceUx ad server response (e.g. VMAP).
     * @param formatType   The document format type of the OnceUx ad server response (e.g. XML).
     * @param onceUxUrl    The OnceUx ad server URL.
     * @return The instance of the AdResponse created.
     */
    public AdResponse getAdResponse(ProtocolType protocolType, FormatType formatType, String onceUxUrl) {
        AdResponse result = null;

        // A null protocolType makes this switch throw NullPointerException. The formatType
        // argument is never used.
        switch(protocolType) {
            case VMAP:
                result = new VmapAdResponseImpl(onceUxUrl, properties);
                break;
            case UNSUPPORTED:
            // Any protocol other than VMAP, including ones added later, yields an error response
            // that carries the URL.
            default:
                result = new ErrorAdResponseImpl(onceUxUrl);
                break;
        }

        return result;
    }

    /**
     * Creates an instance of the AdResponse as an error response.
     *
     * @return The instance of the AdResponse created as an error response.
     */
    public AdResponse getAdResponse() {
        return new ErrorAdResponseImpl();
    }
}
