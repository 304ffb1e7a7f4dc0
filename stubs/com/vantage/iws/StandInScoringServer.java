package com.vantage.iws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.UUID;

/**
 * Plain stand-in for the outside essay-scoring engine, which can't be had. It listens on
 * this machine only (the loopback address) and answers the driver's CommunicationChannel:
 * it reads the request's property list and scores the essay by its length alone
 * (one point per 50 words, at most 6), giving each dimension the same score and
 * empty result and flagged codes. It judges nothing of the essay's content.
 */
public final class StandInScoringServer {

    private static final int WORDS_PER_POINT = 50;
    private static final int MAX_SCORE = 6;

    private final HttpServer server;
    private final int dimensions;

    /**
     * @param port the port to listen on (0 for any free one)
     * @param dimensions the number of dimensional scores of each answer
     */
    public StandInScoringServer(int port, int dimensions) throws IOException {
        this.dimensions = dimensions;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** @return the port listened on */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        final Properties request = new Properties();
        try (InputStream in = exchange.getRequestBody()) {
            request.load(in);
        }
        final String text = request.getProperty("essayText", "").trim();
        final int words = text.isEmpty() ? 0 : text.split("\\s+").length;
        final double score = Math.min(MAX_SCORE, words / WORDS_PER_POINT + (words > 0 ? 1 : 0));
        final StringBuilder scores = new StringBuilder();
        for (int i = 0; i < dimensions; i++) {
            if (i > 0) {
                scores.append(',');
            }
            scores.append(score);
        }
        final Properties answer = new Properties();
        answer.setProperty("resultCode", "");
        answer.setProperty("flaggedCode", "");
        answer.setProperty("essayResponseID", UUID.randomUUID().toString());
        answer.setProperty("holisticScore", Double.toString(score));
        answer.setProperty("dimensionalScores", scores.toString());
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        answer.store(body, null);
        exchange.sendResponseHeaders(200, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }
}
