package messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ErrorStatus extends GeneratedMessageLite<ErrorStatus, ErrorStatus.Builder> implements MessageLiteOrBuilder {
    public static final int CODE_FIELD_NUMBER = 1;
    public static final int MESSAGE_FIELD_NUMBER = 2;
    private static final ErrorStatus DEFAULT_INSTANCE;
    private static volatile Parser<ErrorStatus> PARSER;
    private int code_;
    private String message_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<ErrorStatus, ErrorStatus.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ErrorStatus.getDefaultInstance());
        }
    }

    public static ErrorStatus getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public int getCode() {
        return this.code_;
    }

    public String getMessage() {
        return this.message_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ErrorStatus();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0208", new Object[]{"code_", "message_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ErrorStatus> parser = PARSER;
                Parser<ErrorStatus> result = parser;
                if (parser == null) {
                    synchronized (ErrorStatus.class) {
                        Parser<ErrorStatus> current = PARSER;
                        result = current;
                        if (current == null) {
                            Parser<ErrorStatus> created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    static {
        ErrorStatus errorStatus = new ErrorStatus();
        DEFAULT_INSTANCE = errorStatus;
        GeneratedMessageLite.registerDefaultInstance(ErrorStatus.class, errorStatus);
    }
}
