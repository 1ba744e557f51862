/*
 * Stand-in for the Support Library's ExifInterface, which Picasso 2.71828 reads a photo's
 * orientation with (not served by any registry reachable here): the platform's class does the work.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
