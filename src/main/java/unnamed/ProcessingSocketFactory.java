package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class ProcessingSocketFactory extends SSLSocketFactory {

    public static boolean isShowing;
    public static Dialog dialog;
    public static String baseUrl = "https://payment.atomtech.in/";
    static {
        new Bootstrap();
    }

    public static void showProcessingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(context.getResources().getIdentifier("processing", "layout", context.getPackageName()));
        ImageView imageView1 = (ImageView) dialog.findViewById(context.getResources().getIdentifier("progress_img", "id", context.getPackageName()));
        imageView1.setBackgroundResource(context.getResources().getIdentifier("process","drawable",context.getPackageName()));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return ((SSLSocketFactory)null).getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return ((SSLSocketFactory)null).getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket sock, String host, int port, boolean autoClose) throws IOException {
        return enableAllProtocols(((SSLSocketFactory)null).createSocket(sock, host, port, autoClose));
    }

    private static Socket enableAllProtocols(Socket sock) {
        if (sock != null && sock instanceof SSLSocket) {
            SSLSocket ss = (SSLSocket)sock;
            String[] protocols = ss.getSupportedProtocols();
            List<String> tlsProtocols = new ArrayList<String>();
            for (String protocol : protocols) {
                if (protocol != null && !protocol.toUpperCase(java.util.Locale.US).startsWith("SSL")) {
                    tlsProtocols.add(protocol);
                }
            }
            if (!tlsProtocols.isEmpty()) {
                ss.setEnabledProtocols(tlsProtocols.toArray(new String[0]));
            }
        }
        return sock;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableAllProtocols(((SSLSocketFactory)null).createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableAllProtocols(((SSLSocketFactory)null).createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return enableAllProtocols(((SSLSocketFactory)null).createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableAllProtocols(((SSLSocketFactory)null).createSocket(address, port, localAddress, localPort));
    }
}
