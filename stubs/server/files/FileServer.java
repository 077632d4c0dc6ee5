/*
 * Stand-in for the file server, which can't be had: the V5 file socket of file.transfer
 * (FileSocketClient2, FileRequestsV5, FileMessageHandlerV5) on loopback. Packets are
 * [type 5][length:4, big-endian][sq:2][command][protobuf body][CRC-16/MODBUS of sq..body, high byte
 * first]; commands and bodies are those of src/main/proto/im_file_v5.proto. An upload is offered
 * (51), answered (52), pulled from the client piece by piece (53 / 54) and, once its md5 checks
 * out, stored and reported done (57); a download asks for the file's info (55 / 56) and pulls it
 * (53 / 54); a copy (59 / 60) stores files under new keys. Every request must be signed for a
 * bucket of the FileStore. Answers carry the sq of their request.
 */
package stubs.files;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.drarezo.imfile.api.pb.IMFileV5;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FileServer {
    public static final byte PB = 5;
    /** Result codes: a request not signed for a known bucket, an unknown file, a bad upload. */
    public static final int BUCKET_ERROR = 18009;
    public static final int NOT_FOUND = 18023;
    public static final int MD5_ERROR = 18010;
    /** Days an uploaded file is kept, as FileUpdateStatusReq reports it. */
    public static final int EXPIRED_DAY = 7;

    private final FileStore store;
    private final ServerSocket serverSocket;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final AtomicInteger sq = new AtomicInteger();
    /** Size of the pieces this server pulls of an upload. */
    public volatile int chunkSize = 16 * 1024;
    /** Offsets of the download pieces the clients asked for, in order. */
    public final List<Long> pulledOffsets = new CopyOnWriteArrayList<>();
    /** When not negative, the next connection to move that many bytes of file data is dropped. */
    public volatile long dropAfterBytes = -1;
    /** While set, requests are read and left unanswered, as by a server that hangs. */
    public volatile boolean silent;

    public FileServer(FileStore store) throws IOException {
        this.store = store;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "FileServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Connection connection : connections) {
            connection.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Connection connection = new Connection(serverSocket.accept());
                connections.add(connection);
                Thread reader = new Thread(connection::read, "FileServer-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** An upload being pulled from the client. */
    private static class Upload {
        final IMFileV5.FileUploadReq req;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Upload(IMFileV5.FileUploadReq req) {
            this.req = req;
        }
    }

    private class Connection {
        private final Socket socket;
        private final OutputStream out;
        private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
        private long moved;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            connections.remove(this);
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte type = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    int crc = in.readUnsignedShort();
                    if (type != PB || data.length < 3 || crc != crc(data) || silent) continue;
                    int reqSq = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                    handle(reqSq, data[2], Arrays.copyOfRange(data, 3, data.length));
                }
            } catch (IOException e) {
                close();
            }
        }

        private void handle(int reqSq, int cmd, byte[] body) throws IOException {
            switch (cmd) {
                case 51: onUpload(reqSq, IMFileV5.FileUploadReq.parseFrom(body)); break;
                case 54: onUploadData(IMFileV5.FilePullDataRsp.parseFrom(body)); break;
                case 55: onGetInfo(reqSq, IMFileV5.FileGetInfoReq.parseFrom(body)); break;
                case 53: onDownloadData(reqSq, IMFileV5.FilePullDataReq.parseFrom(body)); break;
                case 57: onStatus(IMFileV5.FileUpdateStatusReq.parseFrom(body)); break;
                case 59: onCopy(reqSq, IMFileV5.FileCopyReq.parseFrom(body)); break;
                default: break;
            }
        }

        private boolean signed(int bucketId, int role, int accessTime, String accessKey, String key) {
            return store.verify(String.valueOf(bucketId), String.valueOf(role), key, accessTime, accessKey);
        }

        private void onUpload(int reqSq, IMFileV5.FileUploadReq req) throws IOException {
            IMFileV5.FileUploadRsp.Builder rsp = IMFileV5.FileUploadRsp.newBuilder().setFileKey(req.getFileKey());
            if (!signed(req.getBucketId(), req.getBucketRole(), req.getAccessTime(), req.getAccessKey(), req.getFileKey())) {
                send(reqSq, 52, rsp.setResultCode(BUCKET_ERROR).build());
                return;
            }
            Upload upload = new Upload(req);
            uploads.put(req.getFileKey(), upload);
            send(reqSq, 52, rsp.setResultCode(0).build());
            pullNext(upload);
        }

        /** Asks for the next piece, or stores the upload once all of it is here. */
        private void pullNext(Upload upload) throws IOException {
            IMFileV5.FileUploadReq req = upload.req;
            long received = upload.data.size();
            if (received < req.getFileSize()) {
                send(sq.incrementAndGet(), 53, IMFileV5.FilePullDataReq.newBuilder()
                        .setFileKey(req.getFileKey()).setFileMd5(req.getFileMd5())
                        .setDataOffset(received).setDataSize((int) Math.min(chunkSize, req.getFileSize() - received))
                        .setCurSize(received).build());
                return;
            }
            uploads.remove(req.getFileKey());
            byte[] data = upload.data.toByteArray();
            if (!FileStore.md5(data).equalsIgnoreCase(req.getFileMd5())) {
                send(sq.incrementAndGet(), 52, IMFileV5.FileUploadRsp.newBuilder()
                        .setFileKey(req.getFileKey()).setResultCode(MD5_ERROR).build());
                return;
            }
            store.put(req.getFileKey(), data, req.getFileName());
            send(sq.incrementAndGet(), 57, IMFileV5.FileUpdateStatusReq.newBuilder()
                    .setFileKey(req.getFileKey()).setFileMd5(req.getFileMd5())
                    .setStatus(IMFileV5.ClientFileState.CLIENT_FILE_DONE).setExpiredDay(EXPIRED_DAY).build());
        }

        private void onUploadData(IMFileV5.FilePullDataRsp rsp) throws IOException {
            Upload upload = uploads.get(rsp.getFileKey());
            if (upload == null || rsp.getDataOffset() != upload.data.size()) return;
            rsp.getFileData().writeTo(upload.data);
            if (countMoved(rsp.getFileData().size())) return;
            pullNext(upload);
        }

        private void onStatus(IMFileV5.FileUpdateStatusReq req) {
            if (req.getStatus() == IMFileV5.ClientFileState.CLIENT_FILE_CANCEL) {
                uploads.remove(req.getFileKey());
            }
        }

        private void onGetInfo(int reqSq, IMFileV5.FileGetInfoReq req) throws IOException {
            IMFileV5.FileGetInfoRsp.Builder rsp = IMFileV5.FileGetInfoRsp.newBuilder().setFileKey(req.getFileKey());
            FileStore.StoredFile file = store.get(req.getFileKey());
            if (!signed(req.getBucketId(), req.getBucketRole(), req.getAccessTime(), req.getAccessKey(), req.getFileKey())) {
                rsp.setResultCode(BUCKET_ERROR);
            } else if (file == null) {
                rsp.setResultCode(NOT_FOUND);
            } else {
                rsp.setResultCode(0).setStatus(2).setFileMd5(file.md5).setFileSize(file.data.length);
            }
            send(reqSq, 56, rsp.build());
        }

        private void onDownloadData(int reqSq, IMFileV5.FilePullDataReq req) throws IOException {
            pulledOffsets.add(req.getDataOffset());
            IMFileV5.FilePullDataRsp.Builder rsp = IMFileV5.FilePullDataRsp.newBuilder()
                    .setFileKey(req.getFileKey()).setDataOffset(req.getDataOffset());
            FileStore.StoredFile file = store.get(req.getFileKey());
            if (!signed(req.getBucketId(), req.getBucketRole(), req.getAccessTime(), req.getAccessKey(), req.getFileKey())) {
                send(reqSq, 54, rsp.setResultCode(BUCKET_ERROR).build());
                return;
            }
            if (file == null || req.getDataOffset() < 0 || req.getDataOffset() > file.data.length) {
                send(reqSq, 54, rsp.setResultCode(NOT_FOUND).build());
                return;
            }
            int from = (int) req.getDataOffset();
            int to = (int) Math.min(file.data.length, from + (long) req.getDataSize());
            send(reqSq, 54, rsp.setResultCode(0).setFileMd5(file.md5)
                    .setFileData(ByteString.copyFrom(file.data, from, to - from)).build());
            countMoved(to - from);
        }

        private void onCopy(int reqSq, IMFileV5.FileCopyReq req) throws IOException {
            boolean ok = signed(req.getBucketId(), req.getBucketRole(), req.getAccessTime(), req.getAccessKey(), req.getFileKey())
                    && req.getOriginFileKeyCount() == req.getNewFileKeyCount();
            for (int i = 0; ok && i < req.getOriginFileKeyCount(); i++) {
                FileStore.StoredFile file = store.get(req.getOriginFileKey(i));
                ok = file != null;
                if (ok) store.put(req.getNewFileKey(i), file.data, file.name);
            }
            send(reqSq, 60, IMFileV5.FileCopyRsp.newBuilder().setResultCode(ok ? 0 : NOT_FOUND).build());
        }

        /** Counts file data through this connection; true when that drops it. */
        private boolean countMoved(long bytes) {
            moved += bytes;
            long limit = dropAfterBytes;
            if (limit >= 0 && moved >= limit) {
                dropAfterBytes = -1;
                close();
                return true;
            }
            return false;
        }

        private synchronized void send(int packetSq, int cmd, MessageLite body) throws IOException {
            byte[] bodyBytes = body.toByteArray();
            byte[] data = new byte[bodyBytes.length + 3];
            data[0] = (byte) (packetSq >> 8);
            data[1] = (byte) packetSq;
            data[2] = (byte) cmd;
            System.arraycopy(bodyBytes, 0, data, 3, bodyBytes.length);
            ByteArrayOutputStream packet = new ByteArrayOutputStream(data.length + 7);
            packet.write(PB);
            packet.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
            packet.write(data);
            int crc = crc(data);
            packet.write(crc >> 8);
            packet.write(crc);
            out.write(packet.toByteArray());
            out.flush();
        }
    }

    /** CRC-16/MODBUS: start 0xFFFF, reflected polynomial 0xA001. */
    static int crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
