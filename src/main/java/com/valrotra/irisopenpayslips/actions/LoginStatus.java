package com.valrotra.irisopenpayslips.actions;

/**
 * LoginStatus
 * Outcomes of a login: of the connection as a whole, and of parsing the file list
 */
public final class LoginStatus {

    public enum ConnectionStatus {
        enmConnected,
        enmLoggedIn,
        enmConnectionFailed,
        enmParsingError,
        enmUnknownUser,
        enmNoFiles,
        enmTimeoutElapsed,
        enmUnknownHost,
        enmErrorsExistInXml,
        enmWarningsExistInXml,
        enmInfoExistInXml
    }

    public static final class ParseStatus {
        public static final int LOGGED_IN = 1;
        public static final int NO_FILES = 2;
        public static final int UNKNOWN_USER = 3;
        public static final int PARSE_ERROR = 4;
        public static final int ERRORS = 5;
        public static final int WARNINGS = 6;
        public static final int INFO = 7;
    }
}
