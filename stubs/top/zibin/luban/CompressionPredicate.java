// Replacement for the Luban image compression library, which no registry serves: decides per path
// whether a picture is compressed.
package top.zibin.luban;

public interface CompressionPredicate {

    /** Returns false to pass the file on uncompressed. */
    boolean apply(String path);
}
