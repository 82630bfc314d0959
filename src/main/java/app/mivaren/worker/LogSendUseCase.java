package app.mivaren.worker;

/**
 * The send step of LogSendWorker; the sending itself runs in SendLogsTask, so the worker only
 * holds this step.
 */
public class LogSendUseCase {
}
