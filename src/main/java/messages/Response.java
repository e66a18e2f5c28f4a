package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.io.InputStream;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Response extends GeneratedMessageLite<Response, Response.Builder> implements MessageLiteOrBuilder {
    public static final int ERROR_FIELD_NUMBER = 2;
    public static final int ID_FIELD_NUMBER = 1;
    private static final Response DEFAULT_INSTANCE;
    private static volatile Parser<Response> PARSER;
    public static final int RESULT_FIELD_NUMBER = 3;
    private ErrorStatus error_;
    private int id_;
    private ByteString result_ = ByteString.EMPTY;

    public static final class Builder extends GeneratedMessageLite.Builder<Response, Response.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(Response.getDefaultInstance());
        }
    }

    public ErrorStatus getError() {
        ErrorStatus errorStatus = this.error_;
        return errorStatus == null ? ErrorStatus.getDefaultInstance() : errorStatus;
    }

    public static Response parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public int getId() {
        return this.id_;
    }

    public ByteString getResult() {
        return this.result_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Response();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0002\t\u0003\n", new Object[]{"id_", "error_", "result_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Response> parser = PARSER;
                Parser<Response> result = parser;
                if (parser == null) {
                    synchronized (Response.class) {
                        Parser<Response> current = PARSER;
                        result = current;
                        if (current == null) {
                            Parser<Response> created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            result = created;
                            PARSER = created;
                        }
                    }
                }
                return result;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Response getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        Response response2 = new Response();
        DEFAULT_INSTANCE = response2;
        GeneratedMessageLite.registerDefaultInstance(Response.class, response2);
    }
}
