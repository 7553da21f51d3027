// Stand-in for Aliyun's OSS and log services, on loopback, keeping what it is sent under a folder.
// Start: java stubs/aliyun/AliyunServer.java PORT FOLDER
package aliyun;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.UUID;

public class AliyunServer {
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        Thread.currentThread().join();
    }

    /** Starts the server on the port (0: any free one) and returns the port. */
    public static int start(int port, Path folder) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> handle(socket, folder)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    @SuppressWarnings("deprecation")
    private static void handle(Socket socket, Path folder) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String[] request = in.readLine().split(" ");
            int length = 0;
            for (String header = in.readLine(); !header.isEmpty(); header = in.readLine()) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = in.readNBytes(length);
            Path path = folder.resolve(URI.create(request[1]).getPath().substring(1));
            // Every method other than PUT and POST gets 405 here, so a GET cannot read a stored
            // object back, unlike OSS, which serves objects on GET.
            String answer = "405 Method Not Allowed\r\n";
            if (request[0].equals("PUT")) {
                Files.createDirectories(path.getParent());
                Files.write(path, body);
                String md5 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
                answer = "200 OK\r\nETag: \"" + md5 + "\"\r\nx-oss-request-id: " + UUID.randomUUID() + "\r\n";
            } else if (request[0].equals("POST")) {
                Files.createDirectories(path.getParent());
                Files.writeString(Path.of(path + ".log"), new String(body, StandardCharsets.UTF_8) + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer = "200 OK\r\n";
            }
            socket.getOutputStream().write(("HTTP/1.1 " + answer + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
