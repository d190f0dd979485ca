/*
 * Stand-in for the terminal-server library MTI_7000 that DLL.Estrutura_Dados loads with JNA.
 * It is not the maker's library: it runs a small line-based TCP server on 127.0.0.1 that any
 * line client (for example `nc 127.0.0.1 1026`) can join as a terminal. Only the functions the
 * program calls are here.
 *
 * Commands to a terminal are written to it as one text line each:
 *   formfeed | gotoxy L C | dispstr TEXT | dispclrln L | seteditstring SHOW SECRET TEXT |
 *   setenablekey 0|1 | restart | serial PORT TEXT
 * Inside TEXT a backslash, CR and LF are written as \\, \r and \n.
 *
 * What a terminal sends is one line per event, kept in order per terminal:
 *   edit [TEXT] | key K | card TEXT | serial PORT TEXT | config CLIENT SERVER MASK DYN |
 *   exconfig GATEWAY DNS NAME | serialconfig BAUD BITS PARITY STOP HANDSHAKE
 * A key K of one character is that byte; two or more digits give the byte's value (key 13 = OK).
 *
 * Build: gcc -shared -fPIC -pthread -o libsrc/DLL/MTI_7000.so stubs/MTI_7000.c
 */
#include <arpa/inet.h>
#include <errno.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_TERMINAIS 254
#define TAM_BUFFER 256
#define TAM_LINHA 1024

typedef struct linha {
    char *texto;
    struct linha *proxima;
} linha;

typedef struct {
    int fd; /* -1 = id livre */
    char ip[INET_ADDRSTRLEN];
    char entrada[TAM_LINHA];
    size_t usado;
    linha *primeira, *ultima;
} terminal;

typedef struct {
    int cliente, servidor, mascara, dinamico;
} ethernet;

typedef struct {
    int gateway, dns;
    char terminal[16];
} dns_config;

typedef struct {
    int baud_rate;
    short bits, parity, stop;
    char handshake;
} serial_config;

static pthread_mutex_t trava = PTHREAD_MUTEX_INITIALIZER;
static terminal terminais[MAX_TERMINAIS + 1];
static int servidor = -1;
static volatile int rodando = 0;
static pthread_t leitor;
static __thread char resposta[TAM_LINHA];

static void limpa_fila(terminal *t) {
    while (t->primeira) {
        linha *l = t->primeira;
        t->primeira = l->proxima;
        free(l->texto);
        free(l);
    }
    t->ultima = NULL;
}

static void desconecta(int id) {
    terminal *t = &terminais[id];
    close(t->fd);
    t->fd = -1;
    t->usado = 0;
    t->ip[0] = 0;
    limpa_fila(t);
}

/* Devolve o texto depois do tipo ("" se nada), ou NULL se a linha nao e desse tipo. */
static const char *depois_do_tipo(const char *texto, const char *tipo) {
    size_t n = strlen(tipo);
    if (strncmp(texto, tipo, n) != 0 || (texto[n] != 0 && texto[n] != ' '))
        return NULL;
    return texto[n] ? texto + n + 1 : texto + n;
}

static int tipo_conhecido(const char *texto) {
    static const char *tipos[] = {"edit", "key", "card", "serial", "config", "exconfig", "serialconfig"};
    for (size_t i = 0; i < sizeof tipos / sizeof *tipos; i++)
        if (depois_do_tipo(texto, tipos[i]))
            return 1;
    return 0;
}

static void guarda_linha(terminal *t, char *texto) {
    size_t n = strlen(texto);
    if (n > 0 && texto[n - 1] == '\r')
        texto[--n] = 0;
    if (!tipo_conhecido(texto))
        return;
    linha *l = malloc(sizeof *l);
    l->texto = strdup(texto);
    l->proxima = NULL;
    if (t->ultima)
        t->ultima->proxima = l;
    else
        t->primeira = l;
    t->ultima = l;
}

static void aceita(void) {
    struct sockaddr_in origem;
    socklen_t tamanho = sizeof origem;
    int fd = accept(servidor, (struct sockaddr *)&origem, &tamanho);
    if (fd < 0)
        return;
    for (int id = 1; id <= MAX_TERMINAIS; id++) {
        if (terminais[id].fd < 0) {
            terminais[id].fd = fd;
            inet_ntop(AF_INET, &origem.sin_addr, terminais[id].ip, sizeof terminais[id].ip);
            return;
        }
    }
    close(fd);
}

static void le(int id) {
    terminal *t = &terminais[id];
    char bloco[512];
    ssize_t n = recv(t->fd, bloco, sizeof bloco, MSG_DONTWAIT);
    if (n < 0 && (errno == EAGAIN || errno == EINTR))
        return;
    if (n <= 0) {
        desconecta(id);
        return;
    }
    for (ssize_t i = 0; i < n; i++) {
        if (bloco[i] == '\n') {
            t->entrada[t->usado] = 0;
            guarda_linha(t, t->entrada);
            t->usado = 0;
        } else if (t->usado < TAM_LINHA - 1) {
            t->entrada[t->usado++] = bloco[i];
        }
    }
}

static void *laco_servidor(void *nada) {
    (void)nada;
    struct pollfd fds[MAX_TERMINAIS + 1];
    int ids[MAX_TERMINAIS + 1];
    while (rodando) {
        pthread_mutex_lock(&trava);
        int n = 0;
        fds[n].fd = servidor;
        fds[n++].events = POLLIN;
        for (int id = 1; id <= MAX_TERMINAIS; id++) {
            if (terminais[id].fd >= 0) {
                ids[n] = id;
                fds[n].fd = terminais[id].fd;
                fds[n++].events = POLLIN;
            }
        }
        pthread_mutex_unlock(&trava);
        if (poll(fds, n, 100) <= 0)
            continue;
        pthread_mutex_lock(&trava);
        if (rodando) {
            for (int i = 1; i < n; i++)
                if (fds[i].revents && terminais[ids[i]].fd == fds[i].fd)
                    le(ids[i]);
            if (fds[0].revents & POLLIN)
                aceita();
        }
        pthread_mutex_unlock(&trava);
    }
    return NULL;
}

int mt_startserver(int *lista, int porta_servidor, int porta_udp) {
    (void)lista;
    (void)porta_udp;
    pthread_mutex_lock(&trava);
    int resultado = 0;
    if (!rodando) {
        int fd = socket(AF_INET, SOCK_STREAM, 0);
        int sim = 1;
        struct sockaddr_in endereco = {0};
        endereco.sin_family = AF_INET;
        endereco.sin_port = htons((unsigned short)porta_servidor);
        endereco.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
        setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &sim, sizeof sim);
        if (fd >= 0 && bind(fd, (struct sockaddr *)&endereco, sizeof endereco) == 0 && listen(fd, 16) == 0) {
            for (int id = 0; id <= MAX_TERMINAIS; id++)
                terminais[id].fd = -1;
            servidor = fd;
            rodando = 1;
            pthread_create(&leitor, NULL, laco_servidor, NULL);
            resultado = 1;
        } else if (fd >= 0) {
            close(fd);
        }
    }
    pthread_mutex_unlock(&trava);
    return resultado;
}

void mt_finishserver(void) {
    pthread_mutex_lock(&trava);
    int estava = rodando;
    rodando = 0;
    pthread_mutex_unlock(&trava);
    if (!estava)
        return;
    pthread_join(leitor, NULL);
    pthread_mutex_lock(&trava);
    for (int id = 1; id <= MAX_TERMINAIS; id++)
        if (terminais[id].fd >= 0)
            desconecta(id);
    close(servidor);
    servidor = -1;
    pthread_mutex_unlock(&trava);
}

static int valido(int id) {
    return rodando && id >= 1 && id <= MAX_TERMINAIS && terminais[id].fd >= 0;
}

const char *mt_ipfromid(int id) {
    const char *ip = NULL;
    pthread_mutex_lock(&trava);
    if (valido(id)) {
        strcpy(resposta, terminais[id].ip);
        ip = resposta;
    }
    pthread_mutex_unlock(&trava);
    return ip;
}

const char *mt_inet_ntoa_inv(int ip) {
    unsigned int v = (unsigned int)ip;
    snprintf(resposta, sizeof resposta, "%u.%u.%u.%u", v >> 24, (v >> 16) & 255, (v >> 8) & 255, v & 255);
    return resposta;
}

/* Escreve um comando; TEXT (se houver) vai escapado. Devolve 1 se o id esta conectado. */
static int envia(int id, const char *comando, const char *texto) {
    char linha_saida[3 * TAM_LINHA];
    size_t n = (size_t)snprintf(linha_saida, TAM_LINHA, "%s", comando);
    for (const char *c = texto; c && *c && n < sizeof linha_saida - 3; c++) {
        if (*c == '\\' || *c == '\r' || *c == '\n') {
            linha_saida[n++] = '\\';
            linha_saida[n++] = *c == '\\' ? '\\' : *c == '\r' ? 'r' : 'n';
        } else {
            linha_saida[n++] = *c;
        }
    }
    linha_saida[n++] = '\n';
    pthread_mutex_lock(&trava);
    int ok = valido(id);
    if (ok)
        send(terminais[id].fd, linha_saida, n, MSG_DONTWAIT | MSG_NOSIGNAL);
    pthread_mutex_unlock(&trava);
    return ok;
}

int mt_restart(int id) { return envia(id, "restart", NULL); }

int mt_formfeed(int id) { return envia(id, "formfeed", NULL); }

int mt_gotoxy(int id, int linha_tela, int coluna) {
    char comando[64];
    snprintf(comando, sizeof comando, "gotoxy %d %d", linha_tela, coluna);
    return envia(id, comando, NULL);
}

int mt_dispstr(int id, const char *texto) { return envia(id, "dispstr ", texto); }

int mt_dispclrln(int id, int linha_tela) {
    char comando[64];
    snprintf(comando, sizeof comando, "dispclrln %d", linha_tela);
    return envia(id, comando, NULL);
}

int mt_seteditstring(int id, const char *texto, int exibir, int secreto) {
    char comando[64];
    snprintf(comando, sizeof comando, "seteditstring %d %d ", exibir != 0, secreto != 0);
    return envia(id, comando, texto);
}

int mt_setenablekey(int id, int ligar) { return envia(id, ligar ? "setenablekey 1" : "setenablekey 0", NULL); }

int mt_sendbinserial(int id, signed char porta, const char *texto, signed char fim) {
    char comando[32], completo[TAM_LINHA];
    snprintf(comando, sizeof comando, "serial %d ", porta);
    snprintf(completo, sizeof completo, "%s%c", texto ? texto : "", fim);
    return envia(id, comando, completo);
}

/* Tira a linha mais antiga do tipo pedido; devolve o texto depois do tipo (copia em resposta). */
static const char *retira(int id, const char *tipo) {
    const char *achado = NULL;
    pthread_mutex_lock(&trava);
    if (valido(id)) {
        terminal *t = &terminais[id];
        for (linha *l = t->primeira, *anterior = NULL; l; anterior = l, l = l->proxima) {
            const char *resto = depois_do_tipo(l->texto, tipo);
            if (resto) {
                strcpy(resposta, resto);
                achado = resposta;
                if (anterior)
                    anterior->proxima = l->proxima;
                else
                    t->primeira = l->proxima;
                if (t->ultima == l)
                    t->ultima = anterior;
                free(l->texto);
                free(l);
                break;
            }
        }
    }
    pthread_mutex_unlock(&trava);
    return achado;
}

static int copia(const char *texto, char *buffer) {
    if (!texto)
        return 0;
    memset(buffer, 0, TAM_BUFFER);
    strncpy(buffer, texto, TAM_BUFFER - 1);
    return 1;
}

int mt_geteditstring(int id, char *buffer) { return copia(retira(id, "edit"), buffer); }

int mt_getcardbuf(int id, char *buffer) { return copia(retira(id, "card"), buffer); }

int mt_getkey(int id, char *buffer) {
    const char *k = retira(id, "key");
    if (!k || !*k)
        return 0;
    memset(buffer, 0, TAM_BUFFER);
    buffer[0] = strlen(k) > 1 ? (char)atoi(k) : k[0];
    return 1;
}

int mt_getserial(int id, int *porta, char *buffer) {
    const char *s = retira(id, "serial");
    if (!s)
        return 0;
    char *resto;
    porta[0] = (int)strtol(s, &resto, 10);
    return copia(*resto == ' ' ? resto + 1 : resto, buffer);
}

static int endereco(const char *texto) {
    unsigned int a = 0, b = 0, c = 0, d = 0;
    sscanf(texto, "%u.%u.%u.%u", &a, &b, &c, &d);
    return (int)(a << 24 | b << 16 | c << 8 | d);
}

int mt_getconfig(int id, ethernet *e) {
    const char *s = retira(id, "config");
    char cliente[32] = "", servidor_ip[32] = "", mascara[32] = "";
    int dinamico = 0;
    if (!s || sscanf(s, "%31s %31s %31s %d", cliente, servidor_ip, mascara, &dinamico) < 3)
        return 0;
    e->cliente = endereco(cliente);
    e->servidor = endereco(servidor_ip);
    e->mascara = endereco(mascara);
    e->dinamico = dinamico;
    return 1;
}

int mt_getexconfig(int id, dns_config *d) {
    const char *s = retira(id, "exconfig");
    char gateway[32] = "", dns[32] = "", nome[17] = "";
    if (!s || sscanf(s, "%31s %31s %16s", gateway, dns, nome) < 2)
        return 0;
    d->gateway = endereco(gateway);
    d->dns = endereco(dns);
    memset(d->terminal, 0, sizeof d->terminal);
    memcpy(d->terminal, nome, strnlen(nome, sizeof d->terminal));
    return 1;
}

int mt_getconfigserial(int id, serial_config *c) {
    const char *s = retira(id, "serialconfig");
    int baud = 0, bits = 0, paridade = 0, parada = 0, controle = 0;
    if (!s || sscanf(s, "%d %d %d %d %d", &baud, &bits, &paridade, &parada, &controle) < 3)
        return 0;
    c->baud_rate = baud;
    c->bits = (short)bits;
    c->parity = (short)paridade;
    c->stop = (short)parada;
    c->handshake = (char)controle;
    return 1;
}
