package pt.bratevex.dif.utils.templates;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the framework's templates: reads a classpath template and fills each ${param}.
 */
public class TemplateUtils {

	public static StringBuffer getTemplateContent(String template, String language, Map<String, String> params) throws IOException {
		try (InputStream input = TemplateUtils.class.getClassLoader().getResourceAsStream(template)) {
			if (input == null) {
				throw new IOException("Template not found: " + template);
			}
			String content = new String(input.readAllBytes(), StandardCharsets.UTF_8);
			for (Map.Entry<String, String> param : params.entrySet()) {
				content = content.replace("${" + param.getKey() + "}", Objects.toString(param.getValue(), ""));
			}
			return new StringBuffer(content);
		}
	}
}
