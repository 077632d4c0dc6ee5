package file.transfer;

import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.type.FileCmdV5Type;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A connection to the file server. FileSDK keeps two: "sendClient" for uploads and "recClient"
 * for downloads. Each packet (see MsgUtil) is a type byte, the data's length in four bytes, the
 * data and two CRC bytes; the data starts with the two-byte sequence number and the command, which
 * picks FileMessageHandlerV5 for V5 commands and FileMessageHandler for the older ones. Packets are
 * read and handled on one thread per connection. When the server drops the connection,
 * FileTransferManager fails that direction's transfers; the next send connects again.
 */
public class FileSocketClient2 {
    private static final int CONNECT_TIME_OUT = 7 * 1000;

    private final String host;
    private final int port;
    private String clientName;
    private Socket socket;
    private OutputStream output;
    private final FileMessageHandler handler = new FileMessageHandler();
    private final FileMessageHandlerV5 handlerV5 = new FileMessageHandlerV5();

    public FileSocketClient2(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getClientName() {
        return clientName;
    }

    public String getName() {
        return clientName;
    }

    public synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Connects and starts reading; a failure is logged and leaves the client unconnected.
     */
    public synchronized void connect(String clientName) {
        this.clientName = clientName;
        disconnect();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIME_OUT);
            socket = s;
            output = s.getOutputStream();
            Thread reader = new Thread(() -> read(s), "File-SOCKET-" + clientName);
            reader.setDaemon(true);
            reader.start();
            FileLog.i("连接文件服务器成功 " + host + ":" + port, this);
        } catch (IOException e) {
            FileLog.e("连接文件服务器失败 " + host + ":" + port + " " + e.getMessage(), this);
        }
    }

    /**
     * Closes the connection without failing any transfer.
     */
    public synchronized void disconnect() {
        Socket s = socket;
        socket = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                FileLog.e("disconnect " + e.getMessage(), this);
            }
        }
    }

    /**
     * Writes one packet, connecting first when the connection is down. A packet that cannot be
     * written ends the connection as the server dropping it would.
     */
    public void send(byte[] bytes) {
        Socket s;
        synchronized (this) {
            if (!isConnected()) {
                connect(clientName);
            }
            s = socket;
            try {
                if (s == null) throw new IOException("not connected");
                output.write(bytes);
                output.flush();
                return;
            } catch (IOException e) {
                FileLog.e("send " + e.getMessage(), this);
                disconnect();
            }
        }
        FileTransferManager.getInstance().onSocketClosed(this);
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                in.readShort();
                if (data.length > 2 && FileCmdV5Type.valueOf(data[2]) != null) {
                    handlerV5.handleMessage(data);
                } else {
                    handler.handleMessage(data);
                }
            }
        } catch (EOFException e) {
            FileLog.i("文件服务器断开连接", this);
        } catch (IOException e) {
            FileLog.e("read " + e.getMessage(), this);
        }
        boolean lost;
        synchronized (this) {
            lost = socket == s;
            if (lost) disconnect();
        }
        if (lost) {
            FileTransferManager.getInstance().onSocketClosed(this);
        }
    }
}
