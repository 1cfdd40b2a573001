/*
 * Runs one cache command taken from the program arguments: put, get or remove. The argument count
 * is checked before Spring starts, so a bad command only prints the usage line. A valid command
 * starts the application context, takes its ICacheService bean and runs the command through it.
 * The context is then closed by try-with-resources.
 */
package open.tech.dawn;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import open.tech.dawn.core.service.ICacheService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.Cache;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 启动类: 执行参数给出的一次缓存操作
 */
@SpringBootApplication
public class DawnApplication {
    static final String USAGE = "usage: put <cache> <key> <value> [seconds] | get <cache> <key> | remove <cache>";

    public static void main(String[] args) {
        // Spring's own --name=value options are not part of the command.
        List<String> command = Arrays.stream(args).filter(arg -> !arg.startsWith("--")).collect(Collectors.toList());
        // With no arguments the name is empty, so it matches no command and the check below fails.
        String name = command.isEmpty() ? "" : command.get(0);
        int size = command.size();
        // For example, "put c k v 60" has size 5 and passes, while "get c" has size 2 and fails.
        boolean valid = name.equals("put") ? size == 4 || size == 5
                : name.equals("get") ? size == 3 : name.equals("remove") && size == 2;
        if (!valid) {
            System.out.println(USAGE);
            return;
        }
        // The full args, including the filtered "--" options, go to Spring.
        try (ConfigurableApplicationContext context = SpringApplication.run(DawnApplication.class, args)) {
            ICacheService cacheService = context.getBean(ICacheService.class);
            if (name.equals("get")) {
                // A null wrapper means no entry, and it prints as "null".
                Cache.ValueWrapper wrapper = (Cache.ValueWrapper) cacheService.get(command.get(1), command.get(2));
                System.out.println(wrapper == null ? null : wrapper.get());
            } else if (name.equals("remove")) {
                cacheService.remove(command.get(1));
            } else if (size == 5) {
                // A non-numeric seconds value throws here, after startup, but the context is still
                // closed.
                cacheService.put(command.get(1), command.get(2), command.get(3), Integer.parseInt(command.get(4)));
            } else {
                cacheService.put(command.get(1), command.get(2), command.get(3));
            }
        }
    }
}
