/*
 * Stand-in for the push callback of the OPPO (HeyTap) push SDK (an obfuscated class, served by no registry).
 */
package a6;

import java.util.List;

import b6.i_2;

/** Results of the push commands: b unregister, n register (with the token), the rest tags and aliases. */
public interface c {
    void a(int code, List<i_2> list);

    void b(int code);

    void c(int code, int status);

    void d(int code, List<i_2> list);

    void e(int code, List<i_2> list);

    void f(int code, List<i_2> list);

    void g(int code, List<i_2> list);

    void h(int code, List<i_2> list);

    void i(int code, String result);

    void j(int code, int status);

    void k(int code, List<i_2> list);

    void l(int code, List<i_2> list);

    void m(int code, List<i_2> list);

    void n(int code, String token);
}
