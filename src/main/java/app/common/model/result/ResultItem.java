package app.common.model.result;

/**
 * Target of BookDataParser.parseRecord; nothing reads its fields.
 */
public class ResultItem {
}
