package ch.ethz.icr.util.exception;

/** Thrown when an operation is incompatible */
public class IncompatibleOperationException extends RuntimeException {
    
}
