/*
 * Stands in for the app's real backend (which can't be had here): one loopback port that answers
 * the REST API under /api/ (Store), serves uploaded images under /uploads/, and carries the
 * support chat's socket.io socket (netty-socketio, default namespace, path /socket.io/).
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * {@code BackendServer server = BackendServer.start();} starts a fresh, empty server (seed data
 * only) on a free loopback port and sets the system property {@code backend.url} to its
 * {@link #baseUrl()}, which points the app's hosts and its chat socket at it; {@link #stop()}
 * ends it. {@code main} starts one, prints the URL and runs until the process is ended.
 */
public final class BackendServer {

    public final Store store;
    private final SocketIOServer io;
    private final String root;

    private BackendServer(int port) {
        root = "http://127.0.0.1:" + port + "/";
        store = new Store(root);
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAllowCustomRequests(true);
        // Compressed answers would lose the Content-Length the document download shows progress with.
        config.setHttpCompression(false);
        config.setMaxHttpContentLength(32 * 1024 * 1024);
        io = new SocketIOServer(config);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "api", new Http());
            }
        });
        // Chat protocol: "join" {room_id} -> "joined" {room_id, count}; "message" -> stored, then sent to the room.
        io.addEventListener("join", Map.class, (client, data, ack) -> {
            String room = String.valueOf(data.get("room_id"));
            client.joinRoom(room);
            JsonObject joined = Store.obj("room_id", room, "count", store.messages(room).size());
            client.sendEvent("joined", Store.GSON.fromJson(joined, Map.class));
        });
        io.addEventListener("message", Map.class, (client, data, ack) -> {
            JsonObject stored = store.addMessage(Store.GSON.toJsonTree(data).getAsJsonObject());
            io.getRoomOperations(Store.s(stored, "room_id")).sendEvent("message", Store.GSON.fromJson(stored, Map.class));
        });
    }

    public static BackendServer start() throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        BackendServer server = new BackendServer(port);
        server.io.start();
        System.setProperty("backend.url", server.baseUrl());
        return server;
    }

    /** "http://127.0.0.1:PORT/api/"; the chat socket is at the same URL without "api/". */
    public String baseUrl() {
        return root + "api/";
    }

    public void stop() {
        io.stop();
        if (baseUrl().equals(System.getProperty("backend.url"))) System.clearProperty("backend.url");
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    /** Turns each HTTP request that is not the socket's into a Store.Req and writes back the Reply. */
    private final class Http extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            Store.Reply reply;
            try {
                reply = answer(request);
            } catch (IOException | RuntimeException e) {
                reply = Store.json(500, Store.obj("success", false, "statusCode", 500, "message", "Server error: " + e));
            }
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    HttpResponseStatus.valueOf(reply.status), Unpooled.wrappedBuffer(reply.body));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, reply.type == null ? "application/octet-stream" : reply.type);
            response.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, reply.body.length);
            boolean keepAlive = HttpUtil.isKeepAlive(request);
            HttpUtil.setKeepAlive(response, keepAlive);
            if (keepAlive) {
                ctx.writeAndFlush(response);
            } else {
                ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
            }
        }

        private Store.Reply answer(FullHttpRequest request) throws IOException {
            QueryStringDecoder uri = new QueryStringDecoder(request.uri());
            String path = uri.path();
            if (path.startsWith("/uploads/")) {
                return store.uploaded(path.substring("/uploads/".length()));
            }
            if (path.startsWith("/api/")) {
                Store.Req req = new Store.Req();
                req.method = request.method().name();
                req.path = path.substring("/api/".length());
                req.auth = request.headers().get("authorization");
                req.token = request.headers().get("token");
                uri.parameters().forEach((k, v) -> req.query.put(k, v.get(0)));
                String type = request.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
                if (type.startsWith("application/json")) {
                    req.json = Store.GSON.fromJson(request.content().toString(StandardCharsets.UTF_8), JsonObject.class);
                } else if (type.startsWith("multipart/") || type.startsWith("application/x-www-form-urlencoded")) {
                    HttpPostRequestDecoder body = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request, StandardCharsets.UTF_8);
                    try {
                        for (InterfaceHttpData part : body.getBodyHttpDatas()) {
                            if (part instanceof FileUpload) {
                                FileUpload file = (FileUpload) part;
                                Store.Upload upload = new Store.Upload();
                                upload.field = file.getName();
                                upload.filename = file.getFilename();
                                upload.type = file.getContentType();
                                upload.bytes = file.get();
                                req.files.add(upload);
                            } else if (part instanceof Attribute) {
                                req.form.put(part.getName(), ((Attribute) part).getValue());
                            }
                        }
                    } finally {
                        body.destroy();
                    }
                }
                return store.handle(req);
            }
            return Store.json(404, Store.obj("success", false, "statusCode", 404, "message", "Not found"));
        }
    }
}
