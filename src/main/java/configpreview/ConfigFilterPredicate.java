/*
 * Packs two unrelated tests into one raw Predicate, picked by the kind set at construction and
 * checked against the captured operand. Kind 0 treats the operand as a Map and the tested object
 * as a key. Every other kind treats the operand as a Path and the tested object as a wildcard
 * pattern. The and, or and negate overrides only pass through to the interface defaults, so
 * composed predicates behave like any other Predicate.
 */
package configpreview;

import java.util.Objects;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * One Predicate class for two tests chosen by kind (0: map value is FALSE, any other: file name
 * matches a wildcard pattern); operand is the captured value each test compares against.
 */
public final class ConfigFilterPredicate
    implements Predicate
{

    public final int kind;
    public final Object operand;

    public ConfigFilterPredicate(Object obj, int i)
    {
        kind = i;
        operand = obj;
    }

    public final Predicate and(Predicate predicate)
    {
        int i = kind;
        return Predicate.super.and(predicate);
    }

    public final Predicate negate()
    {
        switch (kind)
        {
        case 0:
            return Predicate.super.negate();
        case 1:
            return Predicate.super.negate();
        default:
            return Predicate.super.negate();
        }
    }

    public final Predicate or(Predicate predicate)
    {
        int i = kind;
        return Predicate.super.or(predicate);
    }

    public final boolean test(Object obj)
    {
        int i = kind;
        Object obj1 = operand;
        switch (i)
        {
        case 0:
        {
            Map map = (Map)obj1;
            String key = (String)obj;
            // Only an explicit Boolean.FALSE passes: a missing key or a null value gives null and
            // fails, and TRUE or any non-Boolean value fails too.
            return Boolean.FALSE.equals(map.get(key));
        }

        default:
        {
            Path path = (Path)obj1;
            String pattern = (String)obj;
            // A path with no file-name element, such as a root, gives null here; the match is
            // case-sensitive, so "*.conf" matches "vpn.conf" but not "VPN.CONF".
            String fileName = Objects.toString(path.getFileName(), null);
            return FilenameUtils.wildcardMatch(fileName, pattern, IOCase.SENSITIVE);
        }
        }
    }
}
