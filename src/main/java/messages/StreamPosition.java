package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class StreamPosition extends GeneratedMessageLite<StreamPosition, StreamPosition.Builder> implements MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 7;
    public static final int EPOCH_FIELD_NUMBER = 4;
    private static final StreamPosition DEFAULT_INSTANCE;
    public static final int OFFSET_FIELD_NUMBER = 5;
    private static volatile Parser<StreamPosition> PARSER;
    public static final int POSITIONED_FIELD_NUMBER = 6;
    public static final int RECOVERABLE_FIELD_NUMBER = 1;
    private ByteString data_ = ByteString.EMPTY;
    private String epoch_ = "";
    private long offset_;
    private boolean positioned_;
    private boolean recoverable_;

    public static final class Builder extends GeneratedMessageLite.Builder<StreamPosition, StreamPosition.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(StreamPosition.getDefaultInstance());
        }
    }

    public static StreamPosition parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public String getEpoch() {
        return this.epoch_;
    }

    public long getOffset() {
        return this.offset_;
    }

    public boolean isRecoverable() {
        return this.recoverable_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new StreamPosition();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0007\u0005\u0000\u0000\u0000\u0001\u0007\u0004\u0208\u0005\u0002\u0006\u0007\u0007\n", new Object[]{"recoverable_", "epoch_", "offset_", "positioned_", "data_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<StreamPosition> parser = PARSER;
                Parser<StreamPosition> result = parser;
                if (parser == null) {
                    synchronized (StreamPosition.class) {
                        Parser<StreamPosition> current = PARSER;
                        result = current;
                        if (current == null) {
                            Parser<StreamPosition> created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static StreamPosition getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        StreamPosition streamPosition = new StreamPosition();
        DEFAULT_INSTANCE = streamPosition;
        GeneratedMessageLite.registerDefaultInstance(StreamPosition.class, streamPosition);
    }
}
